#!/usr/bin/env bash
# Packs the app's resources with aapt into $1/garnerix.ap_. R.java is the R the code compiles with, so
# every resource that res/ holds is pinned to R.java's id through a public.xml derived from R.java, and
# every id of R.java is declared; a resource of R.java's types that R.java lacks fails the build.
set -euo pipefail
cd "$(dirname "$0")/.."
out=$1
main=src/main
rm -rf "$out/res"
mkdir -p "$out/res" "$main/assets"
cp -r "$main/res/." "$out/res/"
# the resources that res/ defines, as "type name" lines
{
	for f in "$main"/res/*/*; do
		d=$(basename "$(dirname "$f")"); n=$(basename "$f")
		[[ $d == values* ]] && continue
		echo "${d%%-*} ${n%%.*}"
	done
	cat "$main"/res/values*/*.xml 2>/dev/null | grep -o '<\(string\|string-array\|array\|style\|color\|dimen\) name="[^"]*"' \
		| sed 's/<string-array/<array/; s/^<\([a-z]*\) name="\([^"]*\)"/\1 \2/'
} | sort -u > "$out/res-defined.txt"
awk -v defined="$out/res-defined.txt" -v ids="$out/res/values/ids-r.xml" '
	BEGIN { while ((getline l < defined) > 0) have[l] = 1
		print "<resources>"; print "<resources>" > ids }
	/static final class/ { t = $0; sub(/.*class[ \t]+/, "", t); sub(/[ \t{].*/, "", t); types[t] = 1 }
	/int[ \t]+[A-Za-z0-9_]+[ \t]*=/ {
		l = $0; sub(/.*final[ \t]+int[ \t]+/, "", l); n = l; sub(/[ \t]*=.*/, "", n)
		v = l; sub(/.*=[ \t]*/, "", v); sub(/[ \t]*;.*/, "", v)
		if (v !~ /^0x/) v = sprintf("0x%08x", v + 0)
		if (t == "id") print "<item type=\"id\" name=\"" n "\"/>" > ids
		if (t == "id" || ((t " " n) in have)) { print "<public type=\"" t "\" name=\"" n "\" id=\"" v "\"/>"; r[t " " n] = 1 }
	}
	END { print "</resources>"; print "</resources>" > ids
		for (k in have) { split(k, p, " "); if (p[1] in types && !(k in r)) { print "R.java lacks " k > "/dev/stderr"; bad = 1 } }
		exit bad }
' "$main/java/com/garnerix/R.java" > "$out/res/values/public.xml"
aapt package -f -M "$main/AndroidManifest.xml" -S "$out/res" -A "$main/assets" \
	-I /usr/share/android-framework-res/framework-res.apk -F "$out/garnerix.ap_"
if [[ -f $out/aar/monitor.aar && ! -f $out/aar/classes.jar ]]; then (cd "$out/aar" && jar xf monitor.aar classes.jar); fi
