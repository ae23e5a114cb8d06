#!/bin/sh
# Stand-in for the lab's report plot step: plot.sh <tex dir>/
# draws each compare*.gp of the directory with gnuplot (if installed) as a text plot compare*.txt,
# which replace.sh puts into the report.
cd "$1" || exit 1
command -v gnuplot >/dev/null || exit 0
for gp in compare*.gp; do
	[ -f "$gp" ] || continue
	{ echo "set terminal dumb 76 22"; echo "set key below"; echo "set output '${gp%.gp}.txt'"; cat "$gp"; } | gnuplot
done
