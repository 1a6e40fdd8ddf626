#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs and apklibs that the dependency plugin copied,
# makes R and the resources apk with Debian's aapt, puts the AARs' classes on the class paths and
# writes the config that points Robolectric at the resources apk.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
libs=$t/android-libs
mkdir -p $libs/x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r

res=() packages=()
for f in $libs/main/*.aar $libs/main/*.apklib; do
	d=$libs/x/$(basename "${f%.*}")
	if [ ! -d "$d" ]; then
		mkdir -p "$d" && (cd "$d" && jar xf "$OLDPWD/$f")
	fi
	[ -d "$d/res" ] && res+=(-S "$d/res")
	packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
	case "$f" in
	*.aar)
		(cd $t/classes && jar xf "$OLDPWD/$d/classes.jar")
		for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd $t/classes && jar xf "$OLDPWD/$j"); done
		;;
	esac
done
rm -rf $t/classes/META-INF

# ViewPagerIndicator's private helper clashes with android-all 15's protected method of the same name.
sed -i 's/\bhasDividerBeforeChildAt\b/vpiHasDividerBeforeChildAt/g' \
	$libs/x/library-2.4.1/src/com/viewpagerindicator/IcsLinearLayout.java

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
	-J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/resources.ap_

# androidx.test's AARs that Robolectric brings: classes for the tests only (surefire's extra class path).
mkdir -p $libs/test-classes
for f in $libs/test/*.aar; do
	[ -f "$f" ] || continue
	d=$libs/x/test-$(basename "${f%.*}")
	mkdir -p "$d" && (cd "$d" && jar xf "$OLDPWD/$f")
	(cd $libs/test-classes && jar xf "$OLDPWD/$d/classes.jar")
done

cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.obbetor.sxna
EOF
