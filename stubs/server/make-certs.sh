#!/bin/sh
# Part of the stand-in for the app's server (stubs/server): makes its TLS material with the JDK's keytool.
#
#   localhost.p12   the server's key and certificate chain (CN=localhost, SAN dns:localhost, ip:127.0.0.1),
#                   the leaf signed by a throwaway test CA, because the app rejects self-signed leaf certificates
#   truststore.p12  the test CA's certificate only: the trust store a client JVM uses (javax.net.ssl.trustStore)
#
# Both stores use the password "changeit" (StubServer.STORE_PASSWORD). The CA's private key is deleted at the end.
# Run from anywhere: sh stubs/server/make-certs.sh
set -eu
DIR=$(cd "$(dirname "$0")" && pwd)
PASS=changeit
DAYS=7300
START="2020/01/01 00:00:00"
TMP=$(mktemp -d)
trap 'rm -rf "$TMP"' EXIT
rm -f "$DIR/localhost.p12" "$DIR/truststore.p12"

keytool -genkeypair -noprompt -alias ca -keyalg RSA -keysize 2048 -validity $DAYS -startdate "$START" \
  -dname "CN=Zalnera Stub Test CA, O=Zalnera stand-in server" -ext bc:c=ca:true -ext ku:c=keyCertSign,cRLSign \
  -keystore "$TMP/ca.p12" -storetype PKCS12 -storepass $PASS -keypass $PASS
keytool -exportcert -rfc -alias ca -keystore "$TMP/ca.p12" -storepass $PASS -file "$TMP/ca.pem"

keytool -genkeypair -noprompt -alias localhost -keyalg RSA -keysize 2048 -validity $DAYS -startdate "$START" \
  -dname "CN=localhost, O=Zalnera stand-in server" \
  -keystore "$DIR/localhost.p12" -storetype PKCS12 -storepass $PASS -keypass $PASS
keytool -certreq -alias localhost -keystore "$DIR/localhost.p12" -storepass $PASS -file "$TMP/localhost.csr"
keytool -gencert -rfc -alias ca -keystore "$TMP/ca.p12" -storepass $PASS -validity $DAYS -startdate "$START" \
  -ext san=dns:localhost,ip:127.0.0.1 -ext ku:c=digitalSignature,keyEncipherment -ext eku=serverAuth -ext bc:c=ca:false \
  -infile "$TMP/localhost.csr" -outfile "$TMP/localhost.pem"
cat "$TMP/localhost.pem" "$TMP/ca.pem" > "$TMP/chain.pem"
keytool -importcert -noprompt -alias localhost -keystore "$DIR/localhost.p12" -storepass $PASS -file "$TMP/chain.pem"

keytool -importcert -noprompt -alias zalnera-stub-ca -file "$TMP/ca.pem" \
  -keystore "$DIR/truststore.p12" -storetype PKCS12 -storepass $PASS

keytool -list -keystore "$DIR/localhost.p12" -storepass $PASS | tail -n +1
keytool -list -keystore "$DIR/truststore.p12" -storepass $PASS | tail -n +1
