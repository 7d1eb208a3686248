#!/bin/sh
# Links the app's resources with those of every AAR that the libs module unpacked, through Debian's
# aapt: R.java for the app and for each library package, and a resource APK holding the assets.
# Usage (from the project root): sh scripts/aapt.sh <R.java directory> <resource APK>
set -e
res="" packages=""
for aar in libs/target/aars/*; do
    [ -d "$aar/res" ] && res="$res -S $aar/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)"
done
mkdir -p "$1" "$(dirname "$2")"
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S target/generated/res $res \
    -A src/main/assets -A target/generated/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${packages#:}" -m -J "$1" -F "$2"
