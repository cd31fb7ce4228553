#!/usr/bin/env bash
# Called by Maven in generate-sources: unpacks the support library AARs (their classes into
# target/classes), compiles the app's and their resources with Debian's aapt into R and into the
# resource package, and tells Robolectric where the manifest and that package are.
set -euo pipefail
aars=$1
target=$2
cd "$(dirname "$0")"
unpacked=$target/aar-unpacked
gen=$target/generated-sources/r
mkdir -p "$unpacked" "$gen" "$target/classes" "$target/tmp" "$target/test-classes/com/android/tools"
res=()
packages=()
for aar in "$aars"/*.aar; do
	dir=$unpacked/$(basename "$aar" .aar)
	unzip -qo "$aar" -d "$dir"
	if [ -f "$dir/classes.jar" ]; then
		unzip -qo "$dir/classes.jar" -d "$target/classes"
	fi
	if [ -d "$dir/res" ]; then
		res+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$gen" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS
