#!/usr/bin/env bash
# Stand-in for the mail server: GreenMail (from Maven Central) with IMAPS on localhost:3993 and
# SMTP on localhost:3025, and the user of the shipped settings (ftbt05, password ftbt05).
# Its REST API is not started, so port 8080 stays free for WebServer. Runs until stopped.
set -e
cd "$(dirname "$0")/.."
jar=target/greenmail/greenmail-standalone-1.6.15.jar
[ -f "$jar" ] || mvn -q -B dependency:copy -Dartifact=com.icegreen:greenmail-standalone:1.6.15 \
    -DoutputDirectory=target/greenmail
exec java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.imaps \
    -Dgreenmail.users=ftbt05:ftbt05@localhost -jar "$jar"
