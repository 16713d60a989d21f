#!/usr/bin/env bash
# Runs the host stand-in: a connection properties file, then SQL texts.
exec "$(dirname "$0")/run.sh" standin.Host "$@"
