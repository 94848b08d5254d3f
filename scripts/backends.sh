#!/usr/bin/env bash
# Installs (where missing) and starts PostgreSQL and RabbitMQ from Debian's packages on this machine,
# then creates the database "users" (role users/users) with the service's schema. Run as root.
set -euo pipefail
cd "$(dirname "$0")/.."

missing=()
ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1 || missing+=(postgresql)
command -v rabbitmq-server >/dev/null || missing+=(rabbitmq-server)
if [ ${#missing[@]} -gt 0 ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}" >/dev/null
fi

version=$(ls /usr/lib/postgresql | sort -V | tail -n 1)
pg_lsclusters -h | grep -q "^$version main" || pg_createcluster "$version" main >/dev/null
if ! pg_lsclusters -h | grep -q "^$version main .* online"; then
  # A postmaster that was killed leaves its socket lock behind, and PostgreSQL refuses to start while
  # the PID written there belongs to any live process.
  port=$(pg_lsclusters -h | awk -v v="$version" '$1 == v && $2 == "main" { print $3 }')
  rm -f "/var/run/postgresql/.s.PGSQL.$port.lock"
  pg_ctlcluster "$version" main start
fi

psql_admin() { runuser -u postgres -- psql -v ON_ERROR_STOP=1 -qtA "$@"; }
[ "$(psql_admin -c "SELECT 1 FROM pg_roles WHERE rolname = 'users'")" = 1 ] ||
  psql_admin -c "CREATE ROLE users LOGIN PASSWORD 'users'"
[ "$(psql_admin -c "SELECT 1 FROM pg_database WHERE datname = 'users'")" = 1 ] ||
  psql_admin -c "CREATE DATABASE users OWNER users"
for schema in src/main/resources/schema.sql stubs/sieau_parameters.sql; do
  PGPASSWORD=users psql -v ON_ERROR_STOP=1 -q -h localhost -U users -d users -f "$schema"
done

rabbitmqctl -q status >/dev/null 2>&1 || rabbitmq-server -detached
rabbitmqctl -q await_startup --timeout 120 >/dev/null 2>&1 || rabbitmqctl -q wait --timeout 120 /var/lib/rabbitmq/mnesia/rabbit@$(hostname -s).pid
echo "PostgreSQL $version and RabbitMQ are running"
