/*
 * Starts an AsyncTask on the shared thread pool that remuxes every track of the source into an MP4
 * at the destination. The listener hears onStart, progress, and then onSuccess or onFail on the
 * main thread, since AsyncTask runs those callbacks there. The source and destination travel as
 * the task's two parameters, and the running task is returned to the caller.
 */
package com.telnerel.framelibrary.videocompressor;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes a video into an MP4 file for upload, off the main thread, reporting start, progress
 * and the end on it. This plain form copies the tracks as they are, without re-encoding.
 */
public class VideoCompress {

    public static AsyncTask<String, Float, Boolean> compressVideoLow(String srcPath, String destPath, final CompressListener listener) {
        return new AsyncTask<String, Float, Boolean>() {
            @Override
            protected void onPreExecute() {
                listener.onStart();
            }

            @Override
            protected Boolean doInBackground(String... paths) {
                try {
                    copy(paths[0], paths[1]);
                    return true;
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            private void copy(String src, String dest) throws IOException {
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(src);
                new File(dest).getParentFile().mkdirs();
                MediaMuxer muxer = new MediaMuxer(dest, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                int[] tracks = new int[extractor.getTrackCount()];
                // Starts at 1 so the progress division never divides by zero when no track states
                // a duration; the longest track duration wins.
                long duration = 1;
                for (int i = 0; i < tracks.length; i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    // Every track must be added before muxer.start, so this loop finishes first.
                    tracks[i] = muxer.addTrack(format);
                    extractor.selectTrack(i);
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION));
                    }
                }
                muxer.start();
                // Each sample is read into this 1 MB buffer before it is written.
                ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                // readSampleData returns a negative size once every selected track is exhausted,
                // which ends the loop.
                while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
                    info.offset = 0;
                    info.presentationTimeUs = extractor.getSampleTime();
                    info.flags = extractor.getSampleFlags();
                    // Maps the extractor's track index to the muxer's.
                    muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                    // Percent of the longest duration: a sample at 5,000,000 µs of 20,000,000
                    // reports 25.
                    publishProgress(100f * info.presentationTimeUs / duration);
                    extractor.advance();
                }
                muxer.stop();
                muxer.release();
                extractor.release();
            }

            @Override
            protected void onProgressUpdate(Float... percent) {
                listener.onProgress(percent[0]);
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                if (ok) listener.onSuccess();
                else listener.onFail();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, srcPath, destPath);
    }

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }
}
