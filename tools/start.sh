#!/usr/bin/env bash
# Starts the app under Robolectric, its host here, with the stand-in server: prints each screen it
# reaches and saves its picture under target/screens. Optional argument: the region, US or CA.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
# OkHttp's request log (java.util.logging) is left out of what is shown.
mvn -B -q test -Dtest=StartApp -Dregion="${1:-}" -Dsurefire.failIfNoSpecifiedTests=false 2>&1 \
  | grep -v -e '^INFO: ' -e 'okhttp3.internal.platform.Platform log'
