#!/usr/bin/env bash
# Installs MariaDB where it is missing, starts it on 127.0.0.1:3306 with lower_case_table_names=1,
# in the non-strict SQL mode the code was written for, creates the databases grid and accs and the user grid/grid, and loads src/main/sql/*.sql in order.
set -e
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null; then
	apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
DATA=/var/lib/mysql-grid
if [ ! -d $DATA/mysql ]; then
	mkdir -p $DATA && chown mysql:mysql $DATA
	mariadb-install-db --user=mysql --datadir=$DATA --lower-case-table-names=1 >/dev/null
fi
if ! mariadb-admin ping -h127.0.0.1 -ugrid -pgrid >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	(mariadbd --user=mysql --datadir=$DATA --bind-address=127.0.0.1 --port=3306 --lower-case-table-names=1 \
		--character-set-server=utf8mb4 --log-bin-trust-function-creators=1 --sql-mode=NO_ENGINE_SUBSTITUTION >/tmp/mariadb.log 2>&1 &)
	for i in $(seq 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
	mariadb -e "CREATE DATABASE IF NOT EXISTS grid; CREATE DATABASE IF NOT EXISTS accs;
		CREATE USER IF NOT EXISTS 'grid'@'127.0.0.1' IDENTIFIED BY 'grid'; CREATE USER IF NOT EXISTS 'grid'@'localhost' IDENTIFIED BY 'grid';
		GRANT ALL ON *.* TO 'grid'@'127.0.0.1'; GRANT ALL ON *.* TO 'grid'@'localhost';"
fi
for f in src/main/sql/*.sql; do
	[ -e "$f" ] && mariadb -h127.0.0.1 -ugrid -pgrid < "$f"
done
echo "database ready"
