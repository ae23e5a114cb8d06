#!/usr/bin/perl
# Stand-in for the lab's pronunciation alignment (see progs/Recognizer.pm and the README):
#   serverPronEval.pl <dir> <translit> <list> <lmid> <age>
# aligns each reference text of <dir>/<translit> to its audio file of <dir>/<list> and writes the
# words with their frames, their share of speech frames as score and their phones (letters spread
# evenly over the word) as a word hypothesis graph to <dir>/whg/<audio file name>.
use strict;
use warnings;
use File::Basename qw(dirname);
use lib dirname(__FILE__);
use Recognizer;

my ($dir, $translit, $list, $lmid, $age) = @ARGV;
die "usage: $0 <dir> <translit> <list> <lmid> <age>\n" unless defined $age;
my $out = Recognizer::dir("$dir/whg");
for (Recognizer::batch($dir, $translit, $list)) {
	my ($audio, $words) = @$_;
	my @aligned = Recognizer::align(Recognizer::energies(Recognizer::read_audio($audio)), $words);
	Recognizer::write_lattice("$out/" . Recognizer::basename($audio), "# $audio lm $lmid age $age",
		map { [$_->[0], $_->[3], $_->[1], $_->[2]] } @aligned);
}
