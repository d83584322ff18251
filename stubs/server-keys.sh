#!/usr/bin/env bash
# Stand-in support: makes the stand-in server's self-signed certificate (server key store), the clients' trust store
# and a JVM hosts file (-Djdk.net.hosts.file) that points every host the app calls at 127.0.0.1.
# Usage: stubs/server-keys.sh [output folder, default target/stub]. Files that already exist are kept.
set -euo pipefail
out="${1:-target/stub}"
pass=changeit # the password constant is stubserver.StubServer.PASSWORD
hosts="apiv1.dcatalog.com dc-docs.dcatalog.com apiv1.search-api.example apiv1.publisher-service.example
 files.publisher-service.example cdn.example tenant.okta.example documents.example"
mkdir -p "$out"
if [ ! -f "$out/server.p12" ]; then
  san=$(printf 'dns:%s,' $hosts)
  keytool -genkeypair -alias stubserver -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stubserver" \
    -ext "SAN=${san%,}" -storetype PKCS12 -keystore "$out/server.p12" -storepass "$pass" -keypass "$pass"
  rm -f "$out/truststore.p12"
fi
if [ ! -f "$out/truststore.p12" ]; then
  keytool -exportcert -rfc -alias stubserver -keystore "$out/server.p12" -storepass "$pass" -file "$out/server.pem"
  keytool -importcert -noprompt -alias stubserver -file "$out/server.pem" -storetype PKCS12 \
    -keystore "$out/truststore.p12" -storepass "$pass"
fi
# localhost and this machine's name stay resolvable once the JVM reads only this file
[ -f "$out/hosts" ] || echo "127.0.0.1 localhost $(uname -n) "$hosts > "$out/hosts"
