#!/usr/bin/env bash
# Starts the stand-in Bigtable service on a seed file (default stubs/seed.json).
exec "$(dirname "$0")/run.sh" standin.BigtableService "$@"
