#!/usr/bin/perl
# Writes the report of replace.sh as a one-page PDF (Courier): the values handed over and the
# text plots compare1..3.txt of plot.sh, if there are any.
use strict;
use warnings;

my ($tex, $name, $gender, $birth, $recorded, $context, $wa, $wr, $score, $today, $email) = @ARGV;
die "usage: replace.sh <tex dir>/ name gender birth recording context WA WR score today e-mail\n" unless defined $email;
s/\\\./\./g for $birth, $recorded, $today;
my @lines = ('Automatische Auswertung', '', "Patient:           $name ($gender)", "Geburtsdatum:      $birth",
	"Aufnahme:          $recorded", "Kontext:           $context", '', "Wortakkuratheit:   $wa",
	"Worterkennungsrate: $wr", "Bewertung:         $score", '', "Erstellt am $today fuer $email", '');
for my $plot (map { "$tex/compare$_.txt" } 1 .. 3) {
	open my $in, '<', $plot or next;
	push @lines, map { s/[\f\r\n]//g; $_ } <$in>;
	close $in;
}
my $text = '';
for (@lines) {
	my $line = $_;
	utf8::decode($line);
	$line =~ s/[^\x20-\xff]/?/g;
	$line =~ s/([\\()])/\\$1/g;
	$text .= "($line) '\n";
}
my $stream = "BT /F1 8 Tf 9 TL 40 810 Td\n$text" . "ET\n";
my @objects = ('<< /Type /Catalog /Pages 2 0 R >>', '<< /Type /Pages /Kids [3 0 R] /Count 1 >>',
	'<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>',
	'<< /Length ' . length($stream) . " >>\nstream\n$stream" . 'endstream',
	'<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding /WinAnsiEncoding >>');
my $pdf = "%PDF-1.4\n";
my @offsets;
for (0 .. $#objects) {
	push @offsets, length $pdf;
	$pdf .= ($_ + 1) . " 0 obj\n$objects[$_]\nendobj\n";
}
my $xref = length $pdf;
$pdf .= "xref\n0 " . (@objects + 1) . "\n0000000000 65535 f \n";
$pdf .= sprintf "%010d 00000 n \n", $_ for @offsets;
$pdf .= 'trailer << /Size ' . (@objects + 1) . " /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n";
(my $file = "$tex/${name}_$context.pdf") =~ s{//}{/}g;
open my $out, '>:raw', $file or die "$file: $!\n";
print $out $pdf;
close $out;
