#!/usr/bin/env bash
# Starts the app under Robolectric with the stand-in server: builds what is needed, then runs the
# launcher (src/test/java/com/ixmeto/android/rushlimbaugh/Launcher.java), which reads one command a
# line from standard input and prints the screen after each (README, "Start").
#   ./start.sh < commands.txt        or interactively: ./start.sh
# BUILD_DIR=target-x ./start.sh builds into another folder.
set -euo pipefail
export LAUNCHER_DIR="$PWD"   # relative shot files are saved from here
cd "$(dirname "$0")"

if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ] \
   || [ ! -f /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf ]; then
  apt-get update -q >&2
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res fonts-dejavu-core >&2
fi

build=(-B -q)
[ -n "${BUILD_DIR:-}" ] && build+=("-Dbuild.dir=$BUILD_DIR")
launcher="${BUILD_DIR:-target}/test-classes/com/ixmeto/android/rushlimbaugh/Launcher.class"
if [ ! -f "$launcher" ] || [ -n "$(find pom.xml src stubs -newer "$launcher" -print -quit)" ]; then
  mvn "${build[@]}" test-compile >&2
fi

# Screenshots use Robolectric's native graphics, which it has for Linux on x86_64 and for macOS.
case "$(uname -s)-$(uname -m)" in
  Linux-x86_64|Darwin-*) export JAVA_TOOL_OPTIONS="${JAVA_TOOL_OPTIONS:-} -Drobolectric.graphicsMode=NATIVE" ;;
esac

# Maven reads its own standard input, so the commands reach the launcher through a named pipe.
pipe="$(mktemp -u)"
mkfifo "$pipe"
exec 3<&0
cat <&3 > "$pipe" &
trap 'kill $! 2>/dev/null || true; rm -f "$pipe"' EXIT
LAUNCHER_INPUT="$pipe" mvn "${build[@]}" -Dstyle.color=never -Dexec.inheritIo=true \
  -Dlauncher.tests=com.ixmeto.android.rushlimbaugh.Launcher \
  org.codehaus.mojo:exec-maven-plugin:3.5.0:exec@junit-launcher < /dev/null
