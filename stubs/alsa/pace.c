/*
 * Part of the sound card stand-in (asound.conf): an ALSA PCM that keeps a sound card's time and
 * carries no sound. Its pointer moves with the clock at the stream's rate from the start, so
 * writing and reading take as long as on a sound card, and stopping or closing returns at once.
 * Recorded samples are silence; the file plugin in front of it supplies and keeps the sound.
 * bin/run and bin/test build it (gcc, libasound2-dev) into target/alsa, named by ALSA_PLUGIN_DIR.
 */
#include <poll.h>
#include <stdint.h>
#include <stdlib.h>
#include <time.h>
#include <unistd.h>
#include <sys/timerfd.h>
#include <alsa/asoundlib.h>
#include <alsa/pcm_external.h>

typedef struct {
	snd_pcm_ioplug_t io;
	struct timespec last;
	double frames; /* time passed since the pointer last moved, in frames */
	int running;
} pace_t;

static void pace_timer(pace_t *p, int on)
{
	/* wakes a waiting reader or writer every 5 ms */
	struct itimerspec t = { { 0, 5000000 * on }, { 0, 5000000 * on } };
	timerfd_settime(p->io.poll_fd, 0, &t, NULL);
}

static int pace_run(snd_pcm_ioplug_t *io, int on)
{
	pace_t *p = io->private_data;
	clock_gettime(CLOCK_MONOTONIC, &p->last);
	p->frames = 0;
	p->running = on;
	pace_timer(p, on);
	return 0;
}

static int pace_start(snd_pcm_ioplug_t *io)
{
	return pace_run(io, 1);
}

static int pace_stop(snd_pcm_ioplug_t *io)
{
	return pace_run(io, 0);
}

static int pace_pause(snd_pcm_ioplug_t *io, int enable)
{
	return pace_run(io, !enable);
}

static snd_pcm_sframes_t pace_pointer(snd_pcm_ioplug_t *io)
{
	pace_t *p = io->private_data;
	struct timespec now;
	snd_pcm_uframes_t room, step;

	clock_gettime(CLOCK_MONOTONIC, &now);
	if (p->running) {
		p->frames += ((now.tv_sec - p->last.tv_sec) + (now.tv_nsec - p->last.tv_nsec) / 1e9) * io->rate;
		room = snd_pcm_ioplug_hw_avail(io, io->hw_ptr, io->appl_ptr);
		if (p->frames > room) {
			/* played out: an underrun, as on a card; a recording waits to be read instead */
			if (io->stream == SND_PCM_STREAM_PLAYBACK && io->state == SND_PCM_STATE_RUNNING)
				snd_pcm_ioplug_set_state(io, SND_PCM_STATE_XRUN);
			p->frames = room;
		}
	}
	p->last = now;
	step = (snd_pcm_uframes_t)p->frames;
	p->frames -= step;
	return io->hw_ptr + step;
}

static snd_pcm_sframes_t pace_transfer(snd_pcm_ioplug_t *io, const snd_pcm_channel_area_t *areas,
		snd_pcm_uframes_t offset, snd_pcm_uframes_t size)
{
	if (io->stream == SND_PCM_STREAM_CAPTURE)
		snd_pcm_areas_silence(areas, offset, io->channels, size, io->format);
	return size;
}

static int pace_poll_revents(snd_pcm_ioplug_t *io, struct pollfd *pfd, unsigned int nfds,
		unsigned short *revents)
{
	uint64_t expirations;
	*revents = 0;
	if (read(io->poll_fd, &expirations, sizeof expirations) > 0)
		*revents = io->stream == SND_PCM_STREAM_PLAYBACK ? POLLOUT : POLLIN;
	return 0;
}

static int pace_close(snd_pcm_ioplug_t *io)
{
	close(io->poll_fd);
	free(io->private_data);
	return 0;
}

static const snd_pcm_ioplug_callback_t pace_callback = {
	.start = pace_start,
	.stop = pace_stop,
	.pause = pace_pause,
	.pointer = pace_pointer,
	.transfer = pace_transfer,
	.poll_revents = pace_poll_revents,
	.close = pace_close,
};

SND_PCM_PLUGIN_DEFINE_FUNC(pace)
{
	snd_config_iterator_t i, next;
	pace_t *p;
	int err;

	snd_config_for_each(i, next, conf) {
		const char *id;
		if (snd_config_get_id(snd_config_iterator_entry(i), &id) < 0)
			continue;
		if (strcmp(id, "comment") && strcmp(id, "type") && strcmp(id, "hint")) {
			SNDERR("Unknown field %s", id);
			return -EINVAL;
		}
	}
	p = calloc(1, sizeof *p);
	if (!p)
		return -ENOMEM;
	p->io.version = SND_PCM_IOPLUG_VERSION;
	p->io.name = "pace";
	p->io.flags = SND_PCM_IOPLUG_FLAG_BOUNDARY_WA;
	p->io.callback = &pace_callback;
	p->io.private_data = p;
	p->io.poll_fd = timerfd_create(CLOCK_MONOTONIC, TFD_NONBLOCK | TFD_CLOEXEC);
	p->io.poll_events = POLLIN; /* the timer's */
	/* the name that Java Sound shows for the device */
	err = snd_pcm_ioplug_create(&p->io, "pace", stream, mode);
	if (err < 0) {
		close(p->io.poll_fd);
		free(p);
		return err;
	}
	unsigned int access = SND_PCM_ACCESS_RW_INTERLEAVED;
	snd_pcm_ioplug_set_param_list(&p->io, SND_PCM_IOPLUG_HW_ACCESS, 1, &access);
	*pcmp = p->io.pcm;
	return 0;
}

SND_PCM_PLUGIN_SYMBOL(pace);
