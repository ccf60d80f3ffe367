#!/bin/bash
# Starts the servers the tests use, all on 127.0.0.1:
#  - MariaDB on port 3306: user jp/jp with PROCESS and SELECT, user jpnoproc/jp with SELECT only, database jptest.
#  - OpenSSH on port 2222: user jpssh, password jpssh, and the PEM RSA key /tmp/jp-ssh/id_rsa.
#  - Xvfb on display :99.
set -e
if ! mysqladmin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 >/tmp/mariadb.log 2>&1 &)
  for i in $(seq 60); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -uroot <<'SQL'
DELETE FROM mysql.global_priv WHERE User='';
FLUSH PRIVILEGES;
CREATE DATABASE IF NOT EXISTS jptest;
CREATE USER IF NOT EXISTS 'jp'@'127.0.0.1' IDENTIFIED BY 'jp';
CREATE USER IF NOT EXISTS 'jp'@'localhost' IDENTIFIED BY 'jp';
GRANT PROCESS, SELECT ON *.* TO 'jp'@'127.0.0.1';
GRANT PROCESS, SELECT ON *.* TO 'jp'@'localhost';
GRANT ALL ON jptest.* TO 'jp'@'127.0.0.1';
GRANT ALL ON jptest.* TO 'jp'@'localhost';
CREATE USER IF NOT EXISTS 'jpnoproc'@'127.0.0.1' IDENTIFIED BY 'jp';
CREATE USER IF NOT EXISTS 'jpnoproc'@'localhost' IDENTIFIED BY 'jp';
GRANT SELECT ON jptest.* TO 'jpnoproc'@'127.0.0.1';
GRANT SELECT ON jptest.* TO 'jpnoproc'@'localhost';
FLUSH PRIVILEGES;
SQL

id jpssh >/dev/null 2>&1 || useradd -m -s /bin/bash jpssh
echo 'jpssh:jpssh' | chpasswd
mkdir -p /tmp/jp-ssh
if [ ! -f /tmp/jp-ssh/id_rsa ]; then
  ssh-keygen -q -m PEM -t rsa -b 2048 -N '' -f /tmp/jp-ssh/id_rsa
  ssh-keygen -q -t rsa -b 2048 -N '' -f /tmp/jp-ssh/host_rsa
fi
install -d -m 700 -o jpssh -g jpssh /home/jpssh/.ssh
install -m 600 -o jpssh -g jpssh /tmp/jp-ssh/id_rsa.pub /home/jpssh/.ssh/authorized_keys
cat > /tmp/jp-ssh/sshd_config <<CONF
Port 2222
ListenAddress 127.0.0.1
HostKey /tmp/jp-ssh/host_rsa
PasswordAuthentication yes
KbdInteractiveAuthentication yes
PubkeyAuthentication yes
UsePAM yes
PidFile /tmp/jp-ssh/sshd.pid
KexAlgorithms +diffie-hellman-group1-sha1,diffie-hellman-group14-sha1,diffie-hellman-group-exchange-sha1
HostKeyAlgorithms +ssh-rsa
PubkeyAcceptedAlgorithms +ssh-rsa
Ciphers +aes128-cbc,3des-cbc
MACs +hmac-sha1,hmac-md5
AllowTcpForwarding yes
CONF
mkdir -p /run/sshd
if ! pgrep -f 'sshd -f /tmp/jp-ssh/sshd_config' >/dev/null; then
  /usr/sbin/sshd -f /tmp/jp-ssh/sshd_config
fi

if ! [ -f /tmp/.X99-lock ] || ! kill -0 "$(tr -d ' \n' </tmp/.X99-lock)" 2>/dev/null; then
  rm -f /tmp/.X99-lock /tmp/.X11-unix/X99
  (Xvfb :99 -screen 0 1600x1000x24 -nolisten tcp >/tmp/xvfb.log 2>&1 &)
  for i in $(seq 30); do [ -e /tmp/.X11-unix/X99 ] && break; sleep 0.5; done
fi
