#!/usr/bin/perl
# Stand-in for the lab's evaluation with speaker adaptation (see progs/Recognizer.pm, README):
#   serverevaladap.pl <dir> <translit> <list> <lmid>
# as servereval2.pl, but the speech threshold is adapted to the speaker: 20 dB below the level of
# the loudest tenth of the speaker's frames (at most the unadapted threshold, at least 1/100 of
# it). The speaker's adapted model, the mean log spectrum of the speech frames in 12 bands, is
# written to <dir>/codebooks/MLLR.list<list> (one line of numbers), which the MLLR Sammon map reads.
use strict;
use warnings;
use File::Basename qw(dirname);
use lib dirname(__FILE__);
use List::Util qw(min max sum);
use Recognizer;

my ($dir, $translit, $list, $lmid) = @ARGV;
die "usage: $0 <dir> <translit> <list> <lmid>\n" unless defined $lmid;
my @batch = Recognizer::batch($dir, $translit, $list);
my (@all, @audio);
for (@batch) {
	my $s = Recognizer::read_audio($_->[0]);
	push @audio, [$s, Recognizer::energies($s)];
	push @all, @{ $audio[-1][1] };
}
@all = sort { $a <=> $b } @all;
my $speech = $Recognizer::rc{speech};
my $threshold = @all ? min($speech, max($speech / 100, $all[int(0.9 * $#all)] / 100)) : $speech;
printf "Wortakkuratheit (WA) %.2f\nWorterkennungsrate (WR) %.2f\n", Recognizer::accuracy($threshold, @batch);

my (@sum, $count);
for (@audio) {
	my ($s, $e) = @$_;
	my @speech = grep { $e->[$_] > $threshold } 0 .. $#$e;
	for my $f (@speech[grep { $_ % 4 == 0 } 0 .. $#speech]) {
		my @b = Recognizer::bands($s, $f) or next;
		$sum[$_] += $b[$_] for 0 .. $#b;
		$count++;
	}
}
my @model = $count ? map { $_ / $count } @sum : (0) x 12;
my $mean = sum(@model) / @model;
my $file = Recognizer::dir("$dir/codebooks") . "/MLLR.list$list";
open my $out, '>', $file or die "$file: $!\n";
print $out join(' ', map { sprintf '%.4f', $_ - $mean } @model), "\n";
close $out;
