#!/usr/bin/env bash
# Run by exec-maven-plugin in process-test-classes: builds the native libraries that the zbar
# package loads by name and ships for Android only (stubs/native/: "iconv" on the C library's
# iconv, and "zbar", the JNI side of Debian's libzbar), with this machine's C compiler (Arm or
# x86) and the running JDK's JNI headers, into target/native, which surefire puts on
# java.library.path.
set -euo pipefail
cd "$(dirname "$0")/.."
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p target/native
cc -shared -fPIC -O2 -o target/native/libiconv.so stubs/native/iconv.c
cc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o target/native/libzbar.so stubs/native/zbar.c -lzbar
