#!/usr/bin/env bash
# Runs a command with the stub server (servidor.py) up on STUB_PORT (8765), then stops it.
# Usage: bash stubs/servidor.sh mvn -B test
set -u
port=${STUB_PORT:-8765}
python3 "$(dirname "$0")/servidor.py" --port "$port" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 50); do
  python3 -c "import socket; socket.create_connection(('127.0.0.1', $port), 1)" 2>/dev/null && break
  sleep 0.2
done
"$@" -Dstub.port="$port"
