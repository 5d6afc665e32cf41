#!/bin/bash
# The start: builds the app, then runs the device stand-in (server stand-in, then the app from its
# launcher). Commands come from the file given as the first argument, or from stdin.
# Settings are Java system properties, passed in JAVA_OPTS, for example:
#   JAVA_OPTS="-Ddevice.deny=android.permission.CAMERA -Dserver.verLatest=1.1.0" bash stubs/device/start.sh
set -e
cd "$(dirname "$0")/../.."
mvn -B -q -Dstyle.color=never compile dependency:build-classpath -Dmdep.outputFile=target/device.cp -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.logging.enabled=false $JAVA_OPTS \
  -cp "target/classes:$(cat target/device.cp)" device.Device "$@"
