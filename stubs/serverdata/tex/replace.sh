#!/bin/sh
# Stand-in for the lab's report step (a LaTeX template filled in and mailed):
#   replace.sh <tex dir>/ name gender birth recording context WA WR score today e-mail
# writes the report as <tex dir>/<name>_<context>.pdf (see report.pl); nothing is mailed.
exec perl "$(dirname "$0")/report.pl" "$@"
