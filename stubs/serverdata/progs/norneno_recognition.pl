#!/usr/bin/perl
# Stand-in for the lab's number recognizer of NORNENO (see progs/Recognizer.pm and the README):
#   norneno_recognition.pl <audio> <rcfile>
# hears the number said as the count of separate speech bursts in the audio and prints the
# candidates, best first: one count for each pause length of the rcfile's "pause" setting.
use strict;
use warnings;
use File::Basename qw(dirname);
use lib dirname(__FILE__);
use Recognizer;

my ($audio, $rcfile) = @ARGV;
die "usage: $0 <audio> <rcfile>\n" unless defined $rcfile;
Recognizer::settings($rcfile);
my $e = Recognizer::energies(Recognizer::read_audio($audio));
my (@counts, %seen);
for my $pause (split ' ', $Recognizer::rc{pause}) {
	my $n = () = Recognizer::segments($e, undef, $pause);
	push @counts, $n unless $seen{$n}++;
}
print "@counts\n";
