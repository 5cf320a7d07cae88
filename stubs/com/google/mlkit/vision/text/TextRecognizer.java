// Stand-in for ML Kit's TextRecognizer, which can't be had here.
// It hands the image to Tesseract (Debian package tesseract-ocr, run as the `tesseract` command)
// as a temporary PNG and builds the Text from Tesseract's TSV word boxes: one TextBlock per
// Tesseract paragraph, one Line per Tesseract line, one Element per word. Recognition runs on a
// background thread; the task completes on the main thread with the Text or fails with the
// exception.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TextRecognizer {

    TextRecognizer() {
    }

    public Task<Text> process(InputImage image) {
        final Bitmap bitmap = image.getBitmapInternal();
        final TaskCompletionSource<Text> source = new TaskCompletionSource<>();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Text text = null;
                Exception error = null;
                try {
                    text = recognize(bitmap);
                } catch (Exception e) {
                    error = e;
                }
                final Text result = text;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            source.setException(failure);
                        } else {
                            source.setResult(result);
                        }
                    }
                });
            }
        }, "TextRecognizer");
        thread.setDaemon(true);
        thread.start();
        return source.getTask();
    }

    private static Text recognize(Bitmap bitmap) throws IOException, InterruptedException {
        File png = File.createTempFile("ocr", ".png");
        File log = File.createTempFile("ocr", ".log");
        try {
            try (OutputStream out = new FileOutputStream(png)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("The bitmap could not be written as a PNG");
                }
            }
            ProcessBuilder builder = new ProcessBuilder("tesseract", png.getPath(), "stdout", "tsv").redirectError(log);
            // One thread: Tesseract's OpenMP threads spin for a long time on a busy machine.
            builder.environment().put("OMP_THREAD_LIMIT", "1");
            Process process = builder.start();
            // Words grouped by "block.paragraph", then by line number, in reading order.
            Map<String, Map<String, List<Text.Element>>> paragraphs = new LinkedHashMap<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
                String row;
                while ((row = reader.readLine()) != null) {
                    // level page block paragraph line word left top width height conf text
                    String[] cells = row.split("\t", -1);
                    if (cells.length < 12 || !"5".equals(cells[0]) || cells[11].trim().isEmpty()) {
                        continue;
                    }
                    int left = Integer.parseInt(cells[6]);
                    int top = Integer.parseInt(cells[7]);
                    Rect box = new Rect(left, top, left + Integer.parseInt(cells[8]), top + Integer.parseInt(cells[9]));
                    Map<String, List<Text.Element>> lines = paragraphs.get(cells[2] + "." + cells[3]);
                    if (lines == null) {
                        lines = new LinkedHashMap<>();
                        paragraphs.put(cells[2] + "." + cells[3], lines);
                    }
                    List<Text.Element> words = lines.get(cells[4]);
                    if (words == null) {
                        words = new ArrayList<>();
                        lines.put(cells[4], words);
                    }
                    words.add(new Text.Element(cells[11].trim(), box));
                }
            }
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                throw new IOException("tesseract exited with " + exitCode + ": "
                        + new String(Files.readAllBytes(log.toPath()), "UTF-8").trim());
            }
            List<Text.TextBlock> blocks = new ArrayList<>();
            for (Map<String, List<Text.Element>> lines : paragraphs.values()) {
                List<Text.Line> blockLines = new ArrayList<>();
                for (List<Text.Element> words : lines.values()) {
                    blockLines.add(new Text.Line(words));
                }
                blocks.add(new Text.TextBlock(blockLines));
            }
            return new Text(blocks);
        } finally {
            png.delete();
            log.delete();
        }
    }
}
