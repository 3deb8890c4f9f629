#!/usr/bin/env bash
# Makes the stand-ins' https certificate (generate-sources): a self-signed key in target/stubs/server.p12
# naming every host in stubs/hosts, and target/stubs/trust.p12 holding its certificate for the tests' JVM.
set -euo pipefail
cd "$(dirname "$0")/.."
d=target/stubs
pass=stubpass
if [ -f "$d/trust.p12" ] && [ "$d/trust.p12" -nt stubs/hosts ]; then exit 0; fi
rm -rf "$d"; mkdir -p "$d"
san=$(awk '!/^[[:space:]]*#/ { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' stubs/hosts)ip:127.0.0.1
k() { out=$(keytool "$@" 2>&1) || { echo "$out" >&2; exit 1; }; }
k -genkeypair -noprompt -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs \
  -ext "SAN=$san" -keystore "$d/server.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass"
k -exportcert -noprompt -alias stubs -keystore "$d/server.p12" -storepass "$pass" -file "$d/stubs.crt"
k -importcert -noprompt -alias stubs -file "$d/stubs.crt" -keystore "$d/trust.p12" -storetype PKCS12 -storepass "$pass"
