#!/bin/bash
# Installs Debian's aapt (v1) and framework-res.apk (API 29) if they are missing.
# Needs root (or sudo). Idempotent: does nothing when both are present.
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if command -v aapt >/dev/null 2>&1 && [ -f "$FRAMEWORK" ]; then
  exit 0
fi
SUDO=""
if [ "$(id -u)" != 0 ]; then SUDO="sudo"; fi
echo "[install-android-tools] installing aapt and android-framework-res from Debian" >&2
export DEBIAN_FRONTEND=noninteractive
$SUDO apt-get update -qq
$SUDO apt-get install -y -qq aapt android-framework-res >/dev/null
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ]
