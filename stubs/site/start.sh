#!/bin/bash
# Starts the site's stand-in server (SiteServer.java) for the build, unless port 80 already answers.
# Usage (from the project dir): bash stubs/site/start.sh <storePassword>. It stops when the calling process ends.
up() { (exec 3<>/dev/tcp/127.0.0.1/$1) 2>/dev/null; }
up 80 && exit 0
mkdir -p target
parent=$PPID
setsid nohup bash -c 'java stubs/site/SiteServer.java "$PWD" "$1" & s=$!
	while kill -0 $s 2>/dev/null; do kill -0 $2 2>/dev/null || { kill $s; break; }; sleep 2; done' site "$1" $parent > target/site.log 2>&1 < /dev/null &
for i in $(seq 60); do
	up 80 && up 443 && exit 0
	sleep 1
done
cat target/site.log
exit 1
