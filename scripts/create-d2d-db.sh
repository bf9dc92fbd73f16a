#!/bin/bash
# Creates the D2D database from src/main/resources/d2d-schema.sql, with the user D2D (password
# d2d) who loads through the role LOADER. Needs the Firebird 3 server on localhost:3050 and
# SYSDBA's password file; a database that exists already is left as it is.
set -euo pipefail
cd "$(dirname "$0")/.."
DB=${D2D_DB:-/var/lib/firebird/3.0/data/d2d.fdb}
source /etc/firebird/3.0/SYSDBA.password
export ISC_USER ISC_PASSWORD
if echo 'QUIT;' | isql-fb -q "localhost:$DB" >/dev/null 2>&1; then
  echo "D2D database localhost:$DB exists"
  exit 0
fi
echo "CREATE DATABASE 'localhost:$DB';" | isql-fb -q
isql-fb -q -i src/main/resources/d2d-schema.sql "localhost:$DB"
isql-fb -q "localhost:$DB" <<SQL
CREATE OR ALTER USER D2D PASSWORD 'd2d';
GRANT LOADER TO D2D;
COMMIT;
SQL
echo "D2D database localhost:$DB created"
