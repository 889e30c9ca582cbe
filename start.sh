#!/bin/sh
# Builds the app and starts it in the Android host stand-in (stubs/host/androidhost/AppHost.java)
# with the backend stand-in. Commands are read from standard input; the build's output goes to
# standard error. Argument: the backend's port (default 0 = a free port).
set -e
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -cp "target/test-classes:target/classes:$(cat target/cp.txt)" androidhost.AppHost "$@"
