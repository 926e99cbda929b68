#!/bin/sh
# Builds the stand-in for the device's decoder library (hwplayer.c) into target/native/libhwplayer.so,
# which the stub server serves as /download/android/<abi>/<ver>-LIB-ICS.so.
set -e
cd "$(dirname "$0")/../.."
: "${JAVA_HOME:=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p target/native
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o target/native/libhwplayer.so stubs/native/hwplayer.c
