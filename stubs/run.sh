#!/usr/bin/env bash
# Runs a class of the stand-ins (standin.*) with what points the Google client at this machine:
# stubs/hosts, the stand-in service's TLS keystore, and the stand-in Google Cloud CLI first on PATH.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
mvn -q -B -f "$root/pom.xml" compile dependency:build-classpath -Dmdep.outputFile="$root/target/classpath.txt" >&2
main=$1
shift
PATH="$root/stubs/bin:$PATH" exec java -Djdk.net.hosts.file="$root/stubs/hosts" \
    -Djavax.net.ssl.trustStore="$root/stubs/bigtable-tls.p12" -Djavax.net.ssl.trustStorePassword=bigtable-standin \
    -cp "$root/target/classes:$(cat "$root/target/classpath.txt")" "$main" "$@"
