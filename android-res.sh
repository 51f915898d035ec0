#!/usr/bin/env bash
# Unzips the AARs that maven-dependency-plugin copied, then has Debian's aapt make R.java
# and the resources apk (with the assets) that Robolectric reads.
# Usage: android-res.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/tmp" "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
	[ -e "$aar" ] || continue
	name=$(basename "$aar" .aar)
	dir="$target/aar/$name"
	rm -rf "$dir"
	mkdir -p "$dir"
	unzip -q -o "$aar" -d "$dir"
	case "$name" in
		monitor-*|espresso-*) classes="$target/test-classes" ;;
		*) classes="$target/classes" ;;
	esac
	[ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
	[ -d "$dir/res" ] && res_args+=(-S "$dir/res")
	if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	fi
done
extra=()
if [ ${#packages[@]} -gt 0 ]; then
	extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay "${extra[@]}" \
	-M "$base/src/main/AndroidManifest.xml" \
	-S "$base/src/main/res" "${res_args[@]}" \
	-I "$framework" \
	"${assets[@]}" \
	-J "$target/generated-sources/r" \
	-F "$target/resources.apk"
