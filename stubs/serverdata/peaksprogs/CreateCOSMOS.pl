#!/usr/bin/perl
# Stand-in for the lab's Sammon map builder (see the README, "Recognizer stand-in"):
#   CreateCOSMOS.pl <dir> <list>
# reads the codebooks named in <dir>/<list> (one path relative to <dir> a line; a codebook is a
# line of numbers, as progs/serverevaladap.pl writes them), and maps their Euclidean distances by
# Sammon's mapping to 2 and 3 dimensions, centred and scaled into [-1, 1]: <dir>/sammon2d and
# <dir>/sammon3d hold the number of points, then one line "name x y [z]" per codebook (name: the
# codebook's file name).
use strict;
use warnings;

my ($dir, $list) = @ARGV;
die "usage: $0 <dir> <list>\n" unless defined $list;
open my $in, '<', "$dir/$list" or die "$dir/$list: $!\n";
my (@names, @vectors);
while (my $path = <$in>) {
	chomp $path;
	next if $path eq '';
	open my $cb, '<', "$dir/$path" or die "$dir/$path: $!\n";
	push @vectors, [map { split ' ' } <$cb>];
	close $cb;
	push @names, (split m{/}, $path)[-1];
}
my $n = @vectors;
my @dist;
for my $i (0 .. $n - 1) {
	for my $j (0 .. $n - 1) {
		my $sum = 0;
		$sum += ($vectors[$i][$_] - $vectors[$j][$_]) ** 2 for 0 .. $#{ $vectors[$i] };
		$dist[$i][$j] = sqrt($sum) || 1e-9;
	}
}

sub sammon {
	my ($dim) = @_;
	# start: the first coordinates of the codebooks, spread apart by their index
	my @y = map { my $i = $_; [map { ($vectors[$i][$_] // 0) + 1e-3 * (($i + $_) % ($n || 1)) } 0 .. $dim - 1] } 0 .. $n - 1;
	for (1 .. 300) {
		my @next;
		for my $p (0 .. $n - 1) {
			my @d = map { my $j = $_; sqrt(sum2(map { ($y[$p][$_] - $y[$j][$_]) ** 2 } 0 .. $dim - 1)) || 1e-9 } 0 .. $n - 1;
			for my $q (0 .. $dim - 1) {
				my ($g, $h) = (0, 0);
				for my $j (grep { $_ != $p } 0 .. $n - 1) {
					my ($ds, $dd, $dy) = ($dist[$p][$j], $d[$j], $y[$p][$q] - $y[$j][$q]);
					$g += ($ds - $dd) / ($ds * $dd) * $dy;
					$h += (($ds - $dd) - $dy * $dy / $dd * (1 + ($ds - $dd) / $dd)) / ($ds * $dd);
				}
				$next[$p][$q] = $y[$p][$q] + ($h ? 0.3 * $g / abs($h) : 0);
			}
		}
		@y = @next;
	}
	return @y;
}

sub sum2 {
	my $s = 0;
	$s += $_ for @_;
	return $s;
}

for my $dim (2, 3) {
	my @y = sammon($dim);
	my ($scale, @mean) = (0);
	for my $q (0 .. $dim - 1) {
		$mean[$q] = sum2(map { $_->[$q] } @y) / ($n || 1);
		$scale = abs($_->[$q] - $mean[$q]) > $scale ? abs($_->[$q] - $mean[$q]) : $scale for @y;
	}
	@y = map { my $p = $_; [map { ($p->[$_] - $mean[$_]) / ($scale || 1) } 0 .. $dim - 1] } @y;
	open my $out, '>', "$dir/sammon${dim}d" or die "$dir: $!\n";
	print $out "$n\n";
	printf $out "%s %s\n", $names[$_], join(' ', map { sprintf '%.5f', $_ } @{ $y[$_] }) for 0 .. $n - 1;
	close $out;
}
