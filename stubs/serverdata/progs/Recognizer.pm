# Stand-in for the lab's speech recognizer, shared by the scripts in progs/ and peaksprogs/ (the
# lab's tool chain is not in the project; see the README, "Recognizer stand-in"). It reads the
# server's audio (headerless 16 kHz 16-bit mono little-endian PCM) in frames of 10 ms, takes a
# frame with a mean squared sample value above a threshold as speech, and from that finds words,
# aligns reference texts, measures pitch and spectrum.
package Recognizer;

use strict;
use warnings;
use File::Path qw(make_path);
use List::Util qw(sum max);

our $FRAME = 160;
# speech: mean square of a speech frame (about -40 dBFS); pause: frames of silence that split two
# words; minimum: frames of a word, shorter bursts are noise
our %rc = (speech => 100000, pause => 10, minimum => 5);

sub read_audio {
	my ($file) = @_;
	open my $fh, '<:raw', $file or die "$file: $!\n";
	local $/;
	my $data = <$fh> // '';
	close $fh;
	return [unpack 's<*', $data];
}

sub energies {
	my ($s) = @_;
	my @e;
	for (my $i = 0; $i + $FRAME <= @$s; $i += $FRAME) {
		my $sum = 0;
		$sum += $_ * $_ for @$s[$i .. $i + $FRAME - 1];
		push @e, $sum / $FRAME;
	}
	return \@e;
}

# runs of speech frames, joined over pauses shorter than $pause frames: ([begin, end], ...)
sub segments {
	my ($e, $threshold, $pause) = @_;
	$threshold //= $rc{speech};
	$pause //= $rc{pause};
	my @runs;
	for my $f (0 .. $#$e) {
		next if $e->[$f] <= $threshold;
		if (@runs && $f - $runs[-1][1] <= $pause) {
			$runs[-1][1] = $f;
		} else {
			push @runs, [$f, $f];
		}
	}
	return grep { $_->[1] - $_->[0] + 1 >= $rc{minimum} } @runs;
}

# the reference words spread evenly over the recording; each speech segment is heard as the word
# whose stretch holds its middle: ([word, begin, end], ...)
sub hypothesis {
	my ($e, $words, $threshold) = @_;
	return () unless @$words && @$e;
	return map { [$words->[int(($_->[0] + $_->[1]) / 2 * @$words / @$e)], @$_] } segments($e, $threshold);
}

# substitutions, deletions and insertions of the cheapest alignment of hypothesis to reference
sub errors {
	my ($ref, $hyp) = @_;
	my @d = map { [$_, 0, 0, $_] } 0 .. @$hyp;    # cost, substitutions, deletions, insertions
	for my $i (1 .. @$ref) {
		my @row = ([$i, 0, $i, 0]);
		for my $j (1 .. @$hyp) {
			my $same = $ref->[$i - 1] eq $hyp->[$j - 1] ? 0 : 1;
			my @c = ([@{ $d[$j - 1] }], [@{ $d[$j] }], [@{ $row[$j - 1] }]);
			$c[0][0] += $same;
			$c[0][1] += $same;
			$c[1][0]++;
			$c[1][2]++;
			$c[2][0]++;
			$c[2][3]++;
			($row[$j]) = sort { $a->[0] <=> $b->[0] } @c;
		}
		@d = @row;
	}
	return @{ $d[-1] }[1 .. 3];
}

# word accuracy and word recognition rate in percent of a batch (see batch)
sub accuracy {
	my ($threshold, @batch) = @_;
	my ($n, $s, $d, $i) = (0, 0, 0, 0);
	for (@batch) {
		my ($audio, $words) = @$_;
		my @hyp = map { $_->[0] } hypothesis(energies(read_audio($audio)), $words, $threshold);
		my @err = errors($words, \@hyp);
		$n += @$words;
		$s += $err[0];
		$d += $err[1];
		$i += $err[2];
	}
	return (0, 0) unless $n;
	return (100 * ($n - $s - $d - $i) / $n, 100 * ($n - $s - $d) / $n);
}

# forced alignment: each reference word gets the speech frames of its stretch (all of the
# stretch if it has none) and the share of speech frames in it: ([word, begin, end, share], ...)
sub align {
	my ($e, $words, $threshold) = @_;
	$threshold //= $rc{speech};
	my @out;
	for my $i (0 .. $#$words) {
		my ($from, $to) = (int($i * @$e / @$words), int(($i + 1) * @$e / @$words) - 1);
		my @speech = grep { $e->[$_] > $threshold } $from .. $to;
		my $share = $to >= $from ? @speech / ($to - $from + 1) : 0;
		push @out, @speech ? [$words->[$i], $speech[0], $speech[-1], $share] : [$words->[$i], $from, $to, $share];
	}
	return @out;
}

# a word's phones: its letters
sub phones {
	my ($word) = @_;
	utf8::decode($word);
	return map { my $p = lc $_; utf8::encode($p); $p } grep { /\w/ } split //, $word;
}

# one word of a word hypothesis graph: nodes, word, score, frames, phones spread over the frames
sub lattice_line {
	my ($node, $word, $score, $from, $to) = @_;
	my @ph = phones($word);
	@ph = ($word) unless @ph;
	my $ap = join ' ', map { $ph[$_] . ' ' . ($from + int($_ * ($to - $from + 1) / @ph)) } 0 .. $#ph;
	return sprintf "%d\t%d\t%s\t%.3f\t%d\t%d\t(AP (Z  %s))\n", $node, $node + 1, $word, $score, $from, $to, $ap;
}

sub write_lattice {
	my ($file, $header, @words) = @_;
	open my $out, '>', $file or die "$file: $!\n";
	print $out "$header\n";
	print $out lattice_line($_, @{ $words[$_] }) for 0 .. $#words;
	print $out "END_LATTICE\n";
	close $out;
}

# pitch in Hz of frame $f (0 if unvoiced): autocorrelation of the audio at 8 kHz, 50-500 Hz
sub pitch {
	my ($s, $f) = @_;
	my ($w, $lo, $hi) = (256, 16, 160);
	my $c = $f * $FRAME / 2 + 40 - $w / 2;
	return 0 if $c < 0 || 2 * ($c + $w + $hi) + 1 >= @$s;
	my @x = map { ($s->[2 * $_] + $s->[2 * $_ + 1]) / 2 } $c .. $c + $w + $hi;
	my $e0 = sum(map { $_ * $_ } @x[0 .. $w - 1]);
	return 0 unless $e0 > 0;
	my $el = sum(map { $_ * $_ } @x[$lo .. $lo + $w - 1]);
	my @r;
	for my $l ($lo .. $hi) {
		my $sum = 0;
		$sum += $x[$_] * $x[$_ + $l] for 0 .. $w - 1;
		$r[$l] = $el > 0 ? $sum / sqrt($e0 * $el) : 0;
		$el += $x[$l + $w] ** 2 - $x[$l] ** 2;
	}
	my $best = max(@r[$lo .. $hi]);
	return 0 if $best < 0.6;
	for my $l ($lo + 1 .. $hi - 1) {
		next unless $r[$l] >= 0.9 * $best && $r[$l] >= $r[$l - 1] && $r[$l] >= $r[$l + 1];
		my $bend = $r[$l - 1] - 2 * $r[$l] + $r[$l + 1];
		return 8000 / ($l + ($bend ? 0.5 * ($r[$l - 1] - $r[$l + 1]) / $bend : 0));
	}
	return 0;
}

# log energies of 12 bands (100 Hz to 7.6 kHz, log spaced) of the 256 samples from frame $f
sub bands {
	my ($s, $f) = @_;
	my $n = 256;
	return () if $f * $FRAME + $n > @$s;
	my @re = map { $s->[$f * $FRAME + $_] * (0.5 - 0.5 * cos(2 * 3.14159265358979 * $_ / ($n - 1))) } 0 .. $n - 1;
	my @im = (0) x $n;
	my $j = 0;
	for my $i (0 .. $n - 2) {
		@re[$i, $j] = @re[$j, $i] if $i < $j;
		my $m = $n >> 1;
		while ($j & $m) { $j ^= $m; $m >>= 1 }
		$j |= $m;
	}
	for (my $len = 2; $len <= $n; $len <<= 1) {
		for my $k (0 .. $len / 2 - 1) {
			my ($wr, $wi) = (cos(-2 * 3.14159265358979 * $k / $len), sin(-2 * 3.14159265358979 * $k / $len));
			for (my $i = $k; $i < $n; $i += $len) {
				my $b = $i + $len / 2;
				my ($tr, $ti) = ($re[$b] * $wr - $im[$b] * $wi, $re[$b] * $wi + $im[$b] * $wr);
				($re[$b], $im[$b]) = ($re[$i] - $tr, $im[$i] - $ti);
				$re[$i] += $tr;
				$im[$i] += $ti;
			}
		}
	}
	my @band = (0) x 12;
	for my $k (1 .. $n / 2) {
		my $b = int(log($k * 16000 / $n / 100) / log(76) * 12);
		$band[$b] += $re[$k] ** 2 + $im[$k] ** 2 if $b >= 0 && $b < 12;
	}
	return map { log($_ + 1) } @band;
}

# reads settings "name = value" from a file into %rc
sub settings {
	my ($file) = @_;
	open my $in, '<', $file or return;
	while (<$in>) {
		$rc{$1} = $2 if /^\s*(\w+)\s*=\s*(.*?)\s*$/;
	}
	close $in;
}

# the batch the server hands over: <dir>/<translit> holds one reference text per line, <dir>/<list>
# the audio files in the same order: ([audio, [words]], ...)
sub batch {
	my ($dir, $translit, $list) = @_;
	open my $t, '<', "$dir/$translit" or die "$dir/$translit: $!\n";
	open my $l, '<', "$dir/$list" or die "$dir/$list: $!\n";
	my @texts = <$t>;
	my @out;
	while (my $audio = <$l>) {
		chomp $audio;
		next if $audio eq '';
		my $text = shift(@texts) // '';
		push @out, [$audio, [split ' ', $text]];
	}
	return @out;
}

sub dir {
	my ($dir) = @_;
	make_path($dir);
	return $dir;
}

sub basename {
	my ($path) = @_;
	return (split m{/}, $path)[-1];
}

1;
