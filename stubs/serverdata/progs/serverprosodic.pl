#!/usr/bin/perl
# Stand-in for the lab's prosodic feature extraction (see progs/Recognizer.pm and the README):
#   serverprosodic.pl <dir> <translit> <list> <lmid>
# aligns each reference text of <dir>/<translit> to its audio file of <dir>/<list> and writes, per
# word, the features named in <dir>/merkmale/merkmale99/Phrasenmerkmalekennung as little-endian
# float32 values to <dir>/merkmale/merkmale99/<audio file name>: F0 maximum of the word over the
# file's mean F0 (log), the file's mean F0 (log Hz), jitter of the word (relative average
# perturbation: mean deviation of a pitch period from the mean of it and its neighbours, over the
# mean period), its duration in ms (speech frames from first to last) and mean energy in dB.
use strict;
use warnings;
use File::Basename qw(dirname);
use lib dirname(__FILE__);
use List::Util qw(max sum);
use Recognizer;

my ($dir, $translit, $list, $lmid) = @ARGV;
die "usage: $0 <dir> <translit> <list> <lmid>\n" unless defined $lmid;
my @names = ('F0MaxWort', 'F0MittelGlobal', 'Mittelwert_jitterWort', 'DauerLenAbsWort0,0', 'EnergieMittelWort');
my $out = Recognizer::dir("$dir/merkmale/merkmale99");
open my $desc, '>', "$out/Phrasenmerkmalekennung" or die "$out: $!\n";
print $desc "Phrasenmerkmale je Wort, Anzahl " . @names . "\n";
print $desc "$names[$_]\t$_\n" for 0 .. $#names;
close $desc;

for (Recognizer::batch($dir, $translit, $list)) {
	my ($audio, $words) = @$_;
	my $s = Recognizer::read_audio($audio);
	my $e = Recognizer::energies($s);
	my @aligned = Recognizer::align($e, $words);
	my @f0;
	for my $w (@aligned) {
		push @f0, [map { Recognizer::pitch($s, $_) } grep { $_ % 2 == 0 && $e->[$_] > $Recognizer::rc{speech} } $w->[1] .. $w->[2]];
	}
	my @voiced = grep { $_ > 0 } map { @$_ } @f0;
	my $mean = @voiced ? sum(@voiced) / @voiced : 0;
	open my $feat, '>:raw', "$out/" . Recognizer::basename($audio) or die "$out: $!\n";
	for my $i (0 .. $#aligned) {
		my ($word, $from, $to, $share) = @{ $aligned[$i] };
		my @p = map { 1 / $_ } grep { $_ > 0 } @{ $f0[$i] };
		my $jitter = @p > 2 ? sum(map { abs($p[$_] - ($p[$_ - 1] + $p[$_] + $p[$_ + 1]) / 3) } 1 .. $#p - 1) / ($#p - 1) / (sum(@p) / @p) : 0;
		my $max = max(0, @{ $f0[$i] });
		print $feat pack 'f<*', $max && $mean ? log($max / $mean) : 0, $mean ? log($mean) : 0, $jitter,
			$share ? 10 * ($to - $from + 1) : 0, sum(map { 10 * log($_ + 1) / log(10) } @$e[$from .. $to]) / ($to - $from + 1);
	}
	close $feat;
}
