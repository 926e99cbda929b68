#!/bin/sh
# Builds the stand-ins for the device's native libraries into target/native/: libhwplayer.so (the
# older player's decoder, hwplayer.c), which the stub server serves as
# /download/android/<abi>/<ver>-LIB-ICS.so, and libvideo_thread_lib.so and libtv_lib.so (the data
# thread and the OpenMAX player), which the JVM finds through -Djava.library.path (pom.xml).
set -e
cd "$(dirname "$0")/../.."
: "${JAVA_HOME:=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p target/native
for lib in hwplayer video_thread_lib tv_lib; do
  gcc -shared -fPIC -O2 -Wall -pthread -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
      -o target/native/lib$lib.so stubs/native/$lib.c
done
