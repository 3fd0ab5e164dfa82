#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that it copied to target/aar (their classes into
# target/classes, or target/test-classes for test scope), then runs aapt once for R.java of the app and
# of each library, and for the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
res=()
pkgs=""
for aar in target/aar/*/*.aar; do
	out=target/classes
	[[ $aar == target/aar/test/* ]] && out=target/test-classes
	dir=target/aar-unpacked/$(basename "$aar" .aar)
	rm -rf "$dir" && mkdir -p "$dir"
	unzip -qo "$aar" -d "$dir"
	mkdir -p "$out"
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
	done
	if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
	if [ -s "$dir/R.txt" ]; then pkgs+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"; fi
done
mkdir -p target/generated-sources/r target/android
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res \
	"${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "${pkgs#:}" -J target/generated-sources/r -F target/android/resources.ap_
