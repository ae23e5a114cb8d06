#!/usr/bin/perl
# Stand-in for the lab's word accuracy evaluation (see progs/Recognizer.pm and the README):
#   servereval2.pl <dir> <translit> <list> <lmid>
# recognizes each audio file of <dir>/<list> against its reference text (the same line of
# <dir>/<translit>), aligns hypothesis and reference and prints the word accuracy (line 1) and the
# word recognition rate (line 2) of the batch in percent as the last word of the line.
use strict;
use warnings;
use File::Basename qw(dirname);
use lib dirname(__FILE__);
use Recognizer;

my ($dir, $translit, $list, $lmid) = @ARGV;
die "usage: $0 <dir> <translit> <list> <lmid>\n" unless defined $lmid;
printf "Wortakkuratheit (WA) %.2f\nWorterkennungsrate (WR) %.2f\n",
	Recognizer::accuracy(undef, Recognizer::batch($dir, $translit, $list));
