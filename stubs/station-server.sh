#!/bin/bash
# Stand-in for the gas station's server (PostgreSQL): two local Debian postgresql-15 clusters
# with trust auth, 16888 (pos_data, elin_data; role sa) and 5432 (inv_data, igas_data,
# salary_data, rfid_data; role postgres), loaded from src/main/resources/db/<db>.sql.
# Run as root; running it again is harmless.
set -euo pipefail
root="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
as_pg() { runuser -u postgres -- "$@"; }

if ! command -v pg_ctlcluster >/dev/null || [ ! -x /usr/lib/postgresql/15/bin/postgres ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql-15
fi

hba='local all all trust
host all all 127.0.0.1/32 trust
host all all ::1/128 trust'

wait_ready() {
    for port in 16888 5432; do
        for _ in $(seq 60); do pg_isready -q -h 127.0.0.1 -p "$port" && break; sleep 1; done
        pg_isready -h 127.0.0.1 -p "$port"
    done
}

setup_cluster() { # name port
    local name=$1 port=$2 changed=0 conf=/etc/postgresql/15/$1
    [ -d "$conf" ] || pg_createcluster 15 "$name" -p "$port"
    if [ "$(cat "$conf/pg_hba.conf")" != "$hba" ]; then
        printf '%s\n' "$hba" > "$conf/pg_hba.conf"; changed=1
    fi
    if [ "$(pg_conftool -s 15 "$name" show port)" != "$port" ]; then
        pg_conftool 15 "$name" set port "$port"; changed=1
    fi
    if [ "$(pg_conftool -s 15 "$name" show listen_addresses 2>/dev/null)" != "localhost" ]; then
        pg_conftool 15 "$name" set listen_addresses localhost; changed=1
    fi
    if ! pg_ctlcluster 15 "$name" status >/dev/null; then
        pg_ctlcluster 15 "$name" start
    elif [ $changed = 1 ]; then
        pg_ctlcluster 15 "$name" restart
    fi
}

setup_db() { # port owner db
    local port=$1 owner=$2 db=$3
    if [ -z "$(as_pg psql -p "$port" -tAc "select 1 from pg_database where datname='$db'")" ]; then
        as_pg createdb -p "$port" -O "$owner" "$db"
    fi
    PGOPTIONS="-c client_min_messages=warning" as_pg psql -q -v ON_ERROR_STOP=1 -p "$port" -U "$owner" -d "$db" < "$root/src/main/resources/db/$db.sql"
}

setup_cluster station 16888
setup_cluster main 5432
wait_ready
if [ -z "$(as_pg psql -p 16888 -tAc "select 1 from pg_roles where rolname='sa'")" ]; then
    as_pg createuser -p 16888 -s sa
fi
for db in pos_data elin_data; do setup_db 16888 sa "$db"; done
for db in inv_data igas_data salary_data rfid_data; do setup_db 5432 postgres "$db"; done
wait_ready
