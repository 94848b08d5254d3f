#!/usr/bin/env bash
# Starts PostgreSQL and RabbitMQ with the schema (scripts/backends.sh), builds the service, then
# starts it as a Play application is started (play.core.server.ProdServerStart).
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/backends.sh
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
rm -f RUNNING_PID
exec java -cp "target/classes:$(cat target/classpath.txt)" play.core.server.ProdServerStart
