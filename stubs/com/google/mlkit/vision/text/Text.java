// Stand-in for ML Kit's Text (com.google.mlkit.vision.text), which can't be had here.
// Recognized text as blocks of lines of elements (words), each with its text and bounding box;
// the stand-in TextRecognizer fills it from Tesseract's word boxes.
package com.google.mlkit.vision.text;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

public class Text {
    private final String mText;
    private final List<TextBlock> mTextBlocks;

    Text(List<TextBlock> textBlocks) {
        StringBuilder text = new StringBuilder();
        for (TextBlock block : textBlocks) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(block.getText());
        }
        mText = text.toString();
        mTextBlocks = textBlocks;
    }

    public String getText() {
        return mText;
    }

    public List<TextBlock> getTextBlocks() {
        return mTextBlocks;
    }

    // What blocks, lines and elements share: a text and the box around it.
    static class Part {
        private final String mText;
        private final Rect mBoundingBox;

        Part(String text, Rect boundingBox) {
            mText = text;
            mBoundingBox = boundingBox;
        }

        // Joins the parts' texts with the separator and spans a box over all of theirs.
        Part(List<? extends Part> parts, String separator) {
            StringBuilder text = new StringBuilder();
            Rect box = new Rect(parts.get(0).getBoundingBox());
            for (Part part : parts) {
                if (text.length() > 0) {
                    text.append(separator);
                }
                text.append(part.getText());
                box.union(part.getBoundingBox());
            }
            mText = text.toString();
            mBoundingBox = box;
        }

        public String getText() {
            return mText;
        }

        public Rect getBoundingBox() {
            return mBoundingBox;
        }

        // Clockwise from the top left corner.
        public Point[] getCornerPoints() {
            Rect b = mBoundingBox;
            return new Point[] {new Point(b.left, b.top), new Point(b.right, b.top),
                    new Point(b.right, b.bottom), new Point(b.left, b.bottom)};
        }
    }

    public static class TextBlock extends Part {
        private final List<Line> mLines;

        TextBlock(List<Line> lines) {
            super(lines, "\n");
            mLines = lines;
        }

        public List<Line> getLines() {
            return mLines;
        }
    }

    public static class Line extends Part {
        private final List<Element> mElements;

        Line(List<Element> elements) {
            super(elements, " ");
            mElements = elements;
        }

        public List<Element> getElements() {
            return mElements;
        }
    }

    public static class Element extends Part {
        Element(String text, Rect boundingBox) {
            super(text, boundingBox);
        }
    }
}
