#!/bin/bash
# Starts the app on the phone stand-in (under Robolectric) against the server stand-in, and reads
# its commands from standard input (see README). Builds first when needed.
set -e
cd "$(dirname "$0")/../.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging=stderr \
    -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" standin.phone.PhoneSession
