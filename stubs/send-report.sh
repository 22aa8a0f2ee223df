#!/usr/bin/env bash
# Sends a report mail into the mail stand-in (SMTP on localhost:3025) for the user of the shipped
# settings: a PDF report with three data rows, and a CSV export.
# Usage: stubs/send-report.sh [SUBJECT]     (default: "Report BT05(SN42)")
set -e
subject=${1:-"Report BT05(SN42)"}
dir=$(mktemp -d)
text=("No: R1001" "SN: SN42" "Storage Interval: 5 min" "Alarm Settings: 2.0,8.0"
    "Temp Max/Min/Avg/MKT: 6.5/3.1/4.8/4.9" "Start Time: 2026-12-01 08:00:00"
    "End Time: 2026-12-01 08:10:00" "Total Time: 00:10:00" "Temperature and Humidity Data"
    "1 2026-12-01 08:00:00 3.1" "2 2026-12-01 08:05:00 4.8" "3 2026-12-01 08:10:00 6.5")
stream="BT /F1 10 Tf 14 TL 50 780 Td"
for line in "${text[@]}"; do stream+=" ($line) Tj T*"; done
stream+=" ET"
objects=("<< /Type /Catalog /Pages 2 0 R >>" "<< /Type /Pages /Kids [3 0 R] /Count 1 >>"
    "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>"
    "<< /Length ${#stream} >>"$'\nstream\n'"$stream"$'\nendstream'
    "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
pdf=$'%PDF-1.4\n'
xref=$'xref\n0 6\n0000000000 65535 f \n'
for i in "${!objects[@]}"; do
    printf -v entry '%010d 00000 n \n' ${#pdf}
    xref+=$entry
    pdf+="$((i + 1)) 0 obj"$'\n'"${objects[$i]}"$'\nendobj\n'
done
printf '%s%strailer << /Size 6 /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n' "$pdf" "$xref" ${#pdf} > "$dir/R1001.pdf"
printf 'No.,Time,Temperature\n1,2026/12/01 08:00:00,3.1\n2,2026/12/01 08:05:00,4.8\n3,2026/12/01 08:10:00,6.5\n' \
    > "$dir/R1001.csv"
curl -sS smtp://localhost:3025 --mail-from logger@localhost --mail-rcpt ftbt05@localhost \
    -H "Subject: $subject" -H "From: logger@localhost" -H "To: ftbt05@localhost" \
    -F "=Report attached;type=text/plain" -F "=@$dir/R1001.pdf;type=application/pdf;encoder=base64" \
    -F "=@$dir/R1001.csv;type=text/csv"
rm -r "$dir"
