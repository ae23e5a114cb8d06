#!/usr/bin/perl
# Stand-in for the lab's recognizer front end (see progs/Recognizer.pm and the README):
#   servereval_caller.pl erkennen <dir>/ <audio> <lmid>
#       writes the recognized words as line 1 of <dir>/CALLER/AUSGABE/result
#   servereval_caller.pl alignen <dir>/ <audio> <lmid> <position>
#       writes them as a word hypothesis graph to <dir>/CALLER/whg/<audio file name>
# The words of language model <lmid> are <dir>/CALLER/lm/<lmid>, one per line. Each speech
# segment of the audio is heard as the word whose length (8 frames a letter) fits it best; without
# that file nothing is recognized.
use strict;
use warnings;
use File::Basename qw(dirname);
use lib dirname(__FILE__);
use Recognizer;

my ($mode, $dir, $audio, $lmid, $position) = @ARGV;
die "usage: $0 erkennen|alignen <dir>/ <audio> <lmid> [position]\n" unless defined $lmid;
my @vocabulary;
if (open my $lm, '<', "$dir/CALLER/lm/$lmid") {
	@vocabulary = map { split ' ' } <$lm>;
}
my $e = Recognizer::energies(Recognizer::read_audio($audio));
my @words;
for my $seg (Recognizer::segments($e)) {
	my $frames = $seg->[1] - $seg->[0] + 1;
	my ($best) = sort { abs(8 * Recognizer::phones($a) - $frames) <=> abs(8 * Recognizer::phones($b) - $frames) } @vocabulary;
	push @words, [$best, 1, @$seg] if defined $best;
}
if ($mode eq 'erkennen') {
	my $file = Recognizer::dir("$dir/CALLER/AUSGABE") . '/result';
	open my $out, '>', $file or die "$file: $!\n";
	print $out join(' ', map { $_->[0] } @words), "\n";
	close $out;
} elsif ($mode eq 'alignen') {
	Recognizer::write_lattice(Recognizer::dir("$dir/CALLER/whg") . '/' . Recognizer::basename($audio),
		"# $audio lm $lmid position " . ($position // 0), @words);
} else {
	die "$0: unknown mode $mode\n";
}
