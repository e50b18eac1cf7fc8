#!/usr/bin/env bash
# Installs, configures and starts the Firebird 3 server that the tools use: localhost port 3051,
# SYSDBA password '<password>', alias mentor. Run as root; running it again does no harm.
set -euo pipefail
conf=/etc/firebird/3.0
if [ ! -x /usr/sbin/fbguard ] || ! command -v isql-fb >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq firebird3.0-server firebird3.0-utils >/dev/null
fi
sed -i 's/^#\?\s*RemoteServicePort\s*=.*/RemoteServicePort = 3051/' $conf/firebird.conf
grep -q '^mentor\s*=' $conf/databases.conf || echo 'mentor = /var/lib/firebird/3.0/data/mentor.fdb' >> $conf/databases.conf
up() { (exec 3<>/dev/tcp/127.0.0.1/3051) 2>/dev/null; }
if ! up; then
  echo "create or alter user SYSDBA password '<password>' using plugin Srp; commit;" | isql-fb -q -user SYSDBA /var/lib/firebird/3.0/system/security3.fdb
  mkdir -p /run/firebird3.0 && chown firebird:firebird /run/firebird3.0
  runuser -u firebird -- /usr/sbin/fbguard -daemon -forever
  for i in $(seq 30); do up && break; sleep 1; done
fi
[ -f /var/lib/firebird/3.0/data/mentor.fdb ] || echo "create database 'localhost/3051:mentor' user 'SYSDBA' password '<password>';" | isql-fb -q
