/*
 * Formats millisecond times as two-digit mm:ss:cc text and draws it onto GameState.graphics
 * through TextRenderer. It draws the running time and the cached best time at a screen edge, a
 * boxed table of lap times with a total, and a boxed table of three split times with their sum. It
 * also draws an image counter with a framed single-digit box. loadImages must run first: it fills
 * the images that drawSpeedAndGear indexes and, through updateBestTimeParts, the parts that
 * drawBestTime reads. Every compared value is printed with a sign and the size of its gap, using
 * font 2 when at or under the goal and font 3 when over. TextRenderer's current font is shared
 * state that these methods change string by string and never restore.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Heads-up display for timing: the running and target times at the screen edge, result tables of
 * lap and split times against the goal times, and an image-based three-digit counter. All state is
 * static. Every drawing method branches on GameState.orientation: 0 draws unrotated, 1 and 2 draw
 * rotated by 90 and 270 degrees, and any other value draws nothing.
 */
public final class LapTimeHud {

    /**
     * Frame image for the three-digit counter, loaded by loadImages. drawSpeedAndGear places both
     * the digits and the frame from this image's width and height. It draws the frame after the
     * digits, so where they overlap the frame covers them.
     */
    private static Image displayImage;
    /**
     * Twelve images. drawSpeedAndGear indexes 0..9 as digits and uses 10 and 11 for a zero and a
     * negative gear.
     */
    private static Image[] digitImages;
    /**
     * Minutes, seconds and centiseconds of GameState.bestTimes[GameState.trackIndex]. This stays
     * null until updateBestTimeParts has run, and drawBestTime reads it.
     */
    public static int[] bestTimeParts;

    /**
     * Loads the digit images 0 to 11, then the frame image, then computes bestTimeParts, all in
     * one try block. Any exception stops the rest of the sequence. Entries after the failing image
     * stay null, and updateBestTimeParts is skipped, so bestTimeParts keeps its previous value,
     * which is null on the first load. An exception thrown by updateBestTimeParts itself, such as
     * one from an out-of-range GameState.trackIndex, is caught here as well.
     */
    public static final void loadImages() {
        // A new array on each call, so every entry is null until the loop below reaches it.
        digitImages = new Image[12];
        try {
            for (int i = 0; i < digitImages.length; i++) {
                // The loop index becomes the file number, so entry i holds file i.
                // drawSpeedAndGear relies on entries 0 to 9 being the digits in that order.
                digitImages[i] = ImageLoader.load("/content/interface/mph/" + i + "_mph.png");
            }
            // Loaded only after all twelve digit images succeed, so a failure among the digits
            // leaves displayImage unset as well.
            displayImage = ImageLoader.load("/content/interface/anzeige_mph.png");
            // Runs last, and only when every image has loaded. GameState.bestTimes and
            // GameState.trackIndex must already be set when loadImages is called.
            updateBestTimeParts();
        } catch (Exception e) {
            // The exception is printed and loadImages returns normally, so the caller has no
            // signal that loading stopped partway.
            System.out.println(e.toString());
        }
    }

    // Splits the best time of the current track into minutes, seconds and centiseconds
    public static final void updateBestTimeParts() {
        // bestTimes holds milliseconds. Worked example with 125370: minutes = 125370 / 60000 = 2,
        // seconds = 125 - 120 = 5, centiseconds = (125370 - 120000 - 5000) / 10 = 37, so the
        // stored parts are {2, 5, 37}.
        long bestLap = GameState.bestTimes[GameState.trackIndex];
        // A new array is allocated on every call, so a reference taken earlier keeps the old
        // parts. GameState.trackIndex must be a valid index into bestTimes.
        bestTimeParts = new int[3];
        // The % 100 keeps minutes to the two digits the mm:ss:cc text has room for.
        bestTimeParts[0] = (int) (bestLap / 60000L) % 100;
        // Subtracting whole minutes from total seconds leaves 0 to 59 while minutes stay below
        // 100. The int cast binds to bestLap before the division, so bestLap must fit in an int.
        bestTimeParts[1] = (int) bestLap / 1000 - bestTimeParts[0] * 60;
        // What remains after removing minutes and seconds is the 0 to 999 ms past the last whole
        // second. Dividing by 10 truncates it to 0 to 99 centiseconds; the last millisecond digit
        // is dropped, not rounded.
        bestTimeParts[2] = (int) ((bestLap - bestTimeParts[0] * 60000 - bestTimeParts[1] * 1000) / 10L);
    }

    // Draws the given time as mm:ss:cc at the screen edge for the current orientation
    public static final void drawElapsedTime(long timeMs) {
        // Each of the three fields must stay in 0 to 99 for the string below to keep its fixed
        // eight-character shape. That requires timeMs to be zero or more and under 100 minutes.
        int minutes = (int) (timeMs / 60000L) % 100;
        // Same split as updateBestTimeParts: 83456 ms gives 1 min, 23 s, 45 cs. The cast narrows
        // timeMs to int before dividing.
        int seconds = (int) timeMs / 1000 - minutes * 60;
        // The remainder is always the milliseconds past the last whole second: 83456 leaves 456,
        // which truncates to 45.
        int centiseconds = (int) ((timeMs - minutes * 60000 - seconds * 1000) / 10L);
        // Each field is padded to two digits by printing /10 and then %10. One minute becomes
        // "01", so 83456 ms gives 01:23:45.
        String timeString = "" + (minutes / 10) + "" + (minutes % 10) + ":"
                + (seconds / 10) + "" + (seconds % 10) + ":"
                + (centiseconds / 10) + "" + (centiseconds % 10);
        // The font is set before the template is measured, so the width used for x matches the
        // font the text is drawn in.
        TextRenderer.setFont(4);
        switch (GameState.orientation) {
            case 0:  // unrotated
                // x comes from the width of the fixed template "00:00:00", not of the drawn
                // string, so the start position does not move as the digits change. y is half a
                // font height above the top edge; drawBestTime uses plus half a font height, one
                // line lower.
                TextRenderer.drawString(timeString, GameState.screenWidth - TextRenderer.stringWidth("00:00:00"), -(TextRenderer.getFontHeight() >> 1));
                break;
            case 1:  // rotated 90 degrees
                // Rotated by 90 degrees, the line sits along the right screen edge, 10 pixels from
                // the top. drawBestTime places its line one font height further in.
                TextRenderer.drawStringRotated90(timeString, GameState.screenWidth - (TextRenderer.getFontHeight() >> 1), 10);
                break;
            case 2:  // rotated 270 degrees
                // x is half a font height beyond the left screen edge, mirroring case 1's half
                // height in from the right. y is the template width, the same fixed width that
                // case 0 subtracts for x.
                TextRenderer.drawStringRotated270(timeString, -(TextRenderer.getFontHeight() >> 1), TextRenderer.stringWidth("00:00:00"));
                break;
        }
    }

    // Draws the best time (mm:ss:cc) below the elapsed time
    public static final void drawBestTime() {
        // Reads bestTimeParts, so updateBestTimeParts must have run for the current track. The
        // parts are not recomputed here.
        String bestTimeString = "" + (bestTimeParts[0] / 10) + "" + (bestTimeParts[0] % 10) + ":"
                + (bestTimeParts[1] / 10) + "" + (bestTimeParts[1] % 10) + ":"
                + (bestTimeParts[2] / 10) + "" + (bestTimeParts[2] % 10);
        // Font 5 here, against font 4 for the elapsed time. Each line measures its own template,
        // so the two right-aligned lines share a left edge only if both fonts give "00:00:00" the
        // same width.
        TextRenderer.setFont(5);
        switch (GameState.orientation) {
            case 0:
                TextRenderer.drawString(bestTimeString, GameState.screenWidth - TextRenderer.stringWidth("00:00:00"), TextRenderer.getFontHeight() >> 1);
                break;
            case 1:
                TextRenderer.drawStringRotated90(bestTimeString, GameState.screenWidth - 3 * (TextRenderer.getFontHeight() >> 1), 10);
                break;
            case 2:
                // Uses plus half a font height where drawElapsedTime uses minus, so this line sits
                // one font height further from the left edge.
                TextRenderer.drawStringRotated270(bestTimeString, TextRenderer.getFontHeight() >> 1, TextRenderer.stringWidth("00:00:00"));
                break;
        }
    }

    // Draws a table of the given lap times with their difference to the stored lap times, then the total against the stored total
    public static final void drawLapTable(long[] times, byte[] onBest, long totalTime) {
        // times, onBest and GameState.sectorGoalTimes[GameState.trackIndex] must each have at least
        // times.length entries. The layout has room for five lap rows above the separator at seven
        // font heights. With a font height of 12, the rows fall at 24, 36, 48, 60 and 72 below the
        // table top and the separator at 84.
        TextRenderer.setFont(0);
        // Scratch values shared by every conversion in the method. Each conversion assigns all
        // three before they are read, so nothing carries over from one row to the next.
        int minutes, seconds, centiseconds;
        switch (GameState.orientation) {
            case 0:  // unrotated
                // The width template is a leading space, a full time, two spaces, a sign, a full
                // time and a trailing space, measured in font 0. The total row fills that shape.
                // Lap rows drop the minutes of their gap and come out shorter.
                int tableWidth = TextRenderer.stringWidth(" 00:00:00  - 00:00:00 ");
                // Eleven font heights tall: heading, up to five lap rows, separator, total label
                // and total row, with half-height margins.
                int tableHeight = 11 * TextRenderer.getFontHeight();
                // Centred on screen by halving with shifts. With a screen width of 176 and a table
                // 120 wide, tableX = 88 - 60 = 28.
                int tableX = (GameState.screenWidth >> 1) - (tableWidth >> 1);
                int tableY = (GameState.screenHeight >> 1) - (tableHeight >> 1);
                // Text starts one space width inside the left edge, matching the leading space in
                // the width template.
                int textStartX = tableX + TextRenderer.stringWidth(" ");
                // Paints the box opaque white (0xFFFFFF) so the text sits on a plain background
                // whatever was drawn before. A 0x888888 grey border is drawn over the fill's edge.
                GameState.graphics.setColor(16777215);
                GameState.graphics.fillRect(tableX, tableY, tableWidth, tableHeight);
                GameState.graphics.setColor(8947848);
                GameState.graphics.drawRect(tableX, tableY, tableWidth, tableHeight);
                TextRenderer.setFont(0);
                // Heading is text 55 in upper case, half a font height below the box top.
                TextRenderer.drawString(GameState.texts.getText(55).toUpperCase(), textStartX, tableY + (TextRenderer.getFontHeight() >> 1));
                // times.length sets the number of rows. Only five fit between the heading and the
                // separator, so a sixth row would land on the separator. An empty array draws only
                // the heading, the separator and the total.
                for (int lapIndex = 0; lapIndex < times.length; lapIndex++) {  // one row per lap with its difference to the stored lap time
                    minutes = (int) (times[lapIndex] / 60000L) % 100;
                    seconds = (int) times[lapIndex] / 1000 - minutes * 60;
                    centiseconds = (int) ((times[lapIndex] - minutes * 60000 - seconds * 1000) / 10L);
                    String lapTimeStr = "" + (minutes / 10) + "" + (minutes % 10) + ":"
                            + (seconds / 10) + "" + (seconds % 10) + ":"
                            + (centiseconds / 10) + "" + (centiseconds % 10) + "  ";
                    // Goal minus lap time. Zero or more means the lap was at or under its goal and
                    // gets "- ". A negative value means over and gets "+ " after being negated, so
                    // the printed gap is never negative. Example: goal 30000 and lap 31250 give
                    // -1250, then "+ " and 1250 ms, which prints as 01:25, making the row
                    // "00:31:25  + 01:25".
                    long diff = GameState.sectorGoalTimes[GameState.trackIndex][lapIndex] - times[lapIndex];
                    if (diff < 0L) {
                        lapTimeStr += "+ ";
                        diff *= -1L;
                    } else {
                        lapTimeStr += "- ";
                    }
                    // Minutes are split off first so the seconds stay 0 to 59, but only seconds
                    // and centiseconds are appended to the row.
                    minutes = (int) (diff / 60000L) % 100;
                    seconds = (int) diff / 1000 - minutes * 60;
                    centiseconds = (int) ((diff - minutes * 60000 - seconds * 1000) / 10L);
                    lapTimeStr += "" + (seconds / 10) + "" + (seconds % 10) + ":"
                            + (centiseconds / 10) + "" + (centiseconds % 10);
                    // An onBest value of 1 selects font 2, and any other value, 0 included,
                    // selects font 3. The font follows onBest rather than the sign just chosen, so
                    // a row printed with "+ " can still be drawn in font 2.
                    if (onBest[lapIndex] == 1) {
                        TextRenderer.setFont(2);
                    } else {
                        TextRenderer.setFont(3);
                    }
                    // Row y is two font heights down, built as four half heights, plus one font
                    // height per lap. With an odd font height the half truncates: height 13 puts
                    // row 0 at 24 below the top rather than 26.
                    TextRenderer.drawString(lapTimeStr, textStartX, tableY + 4 * (TextRenderer.getFontHeight() >> 1) + lapIndex * TextRenderer.getFontHeight());
                }
                TextRenderer.setFont(0);
                // Separator across the full box width at seven font heights. The total label is
                // drawn at the same y offset as the line.
                GameState.graphics.drawLine(tableX, tableY + 7 * TextRenderer.getFontHeight(), tableX + tableWidth, tableY + 7 * TextRenderer.getFontHeight());
                TextRenderer.drawString(GameState.texts.getText(56).toUpperCase(), textStartX, tableY + 7 * TextRenderer.getFontHeight());
                // Font for the total: 2 when it is at or under
                // GameState.goalTimes[GameState.trackIndex], 3 when it is over.
                if (totalTime <= GameState.goalTimes[GameState.trackIndex]) {
                    TextRenderer.setFont(2);
                } else {
                    TextRenderer.setFont(3);
                }
                // The total is printed in full mm:ss:cc followed by two spaces, the same shape as
                // a lap time.
                minutes = (int) (totalTime / 60000L) % 100;
                seconds = (int) totalTime / 1000 - minutes * 60;
                centiseconds = (int) ((totalTime - minutes * 60000 - seconds * 1000) / 10L);
                String totalStr = "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10) + "  ";
                // The gap is computed as goal minus total before the test, and only the over case
                // negates it. Example: goal 95000 and total 93210 give 1790, so the row reads
                // "01:33:21  - 00:01:79". A total equal to its goal prints "- 00:00:00".
                long diff = GameState.goalTimes[GameState.trackIndex] - totalTime;
                if (totalTime <= GameState.goalTimes[GameState.trackIndex]) {
                    TextRenderer.setFont(2);
                    totalStr += "- ";
                } else {
                    TextRenderer.setFont(3);
                    totalStr += "+ ";
                    diff *= -1L;
                }
                minutes = (int) (diff / 60000L) % 100;
                seconds = (int) diff / 1000 - minutes * 60;
                centiseconds = (int) ((diff - minutes * 60000 - seconds * 1000) / 10L);
                // Unlike the lap rows, the total's gap keeps its minutes and fills the full width
                // template.
                totalStr += "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10);
                // The total row sits eight and a half font heights down, 2.5 font heights above
                // the bottom of the eleven-height box.
                TextRenderer.drawString(totalStr, textStartX, tableY + 8 * TextRenderer.getFontHeight() + (TextRenderer.getFontHeight() >> 1));
                break;
            case 1:  // rotated 90 degrees
                // The rotated layouts put the same two sizes on swapped screen axes. The box is
                // eleven font heights wide in x and the template width tall in y, centred the same
                // way.
                int tableHeight2 = 11 * TextRenderer.getFontHeight();
                int tableWidth2 = TextRenderer.stringWidth(" 00:00:00  - 00:00:00 ");
                int tableX2 = (GameState.screenWidth >> 1) - (tableHeight2 >> 1);
                int tableY2 = (GameState.screenHeight >> 1) - (tableWidth2 >> 1);
                // Each rotated string starts one space width below the box top, the rotated
                // counterpart of textStartX.
                int textStartY2 = tableY2 + TextRenderer.stringWidth(" ");
                // Rows step leftward from this right edge, so each later row has a smaller x.
                int rightEdge = tableX2 + tableHeight2;
                GameState.graphics.setColor(16777215);
                GameState.graphics.fillRect(tableX2, tableY2, tableHeight2, tableWidth2);
                GameState.graphics.setColor(8947848);
                GameState.graphics.drawRect(tableX2, tableY2, tableHeight2, tableWidth2);
                TextRenderer.setFont(0);
                // Every string offset here is case 0's y offset plus one font height: heading 1.5,
                // rows from 3, label 8, total 9.5. The separator at 7 is not shifted.
                TextRenderer.drawStringRotated90(GameState.texts.getText(55).toUpperCase(), rightEdge - 3 * (TextRenderer.getFontHeight() >> 1), textStartY2);
                for (int lapIndex2 = 0; lapIndex2 < times.length; lapIndex2++) {  // one row per lap with its difference to the stored lap time
                    minutes = (int) (times[lapIndex2] / 60000L) % 100;
                    seconds = (int) times[lapIndex2] / 1000 - minutes * 60;
                    centiseconds = (int) ((times[lapIndex2] - minutes * 60000 - seconds * 1000) / 10L);
                    String lapTimeStr = "" + (minutes / 10) + "" + (minutes % 10) + ":"
                            + (seconds / 10) + "" + (seconds % 10) + ":"
                            + (centiseconds / 10) + "" + (centiseconds % 10) + "  ";
                    // Same goal-minus-lap sign rule as case 0, so a lap exactly on its goal prints
                    // "- 00:00".
                    long diff2 = GameState.sectorGoalTimes[GameState.trackIndex][lapIndex2] - times[lapIndex2];
                    if (diff2 < 0L) {
                        lapTimeStr += "+ ";
                        diff2 *= -1L;
                    } else {
                        lapTimeStr += "- ";
                    }
                    minutes = (int) (diff2 / 60000L) % 100;
                    seconds = (int) diff2 / 1000 - minutes * 60;
                    centiseconds = (int) ((diff2 - minutes * 60000 - seconds * 1000) / 10L);
                    lapTimeStr += "" + (seconds / 10) + "" + (seconds % 10) + ":"
                            + (centiseconds / 10) + "" + (centiseconds % 10);
                    if (onBest[lapIndex2] == 1) {
                        TextRenderer.setFont(2);
                    } else {
                        TextRenderer.setFont(3);
                    }
                    // Row x is rightEdge minus three font heights minus one font height per lap.
                    // With a font height of 12 and rightEdge 154, the five rows fall at x 118,
                    // 106, 94, 82 and 70.
                    TextRenderer.drawStringRotated90(lapTimeStr, rightEdge - 6 * (TextRenderer.getFontHeight() >> 1) - lapIndex2 * TextRenderer.getFontHeight(), textStartY2);
                }
                // Vertical separator spanning the full box height, seven font heights left of the
                // right edge.
                GameState.graphics.drawLine(rightEdge - 7 * TextRenderer.getFontHeight(), tableY2, rightEdge - 7 * TextRenderer.getFontHeight(), tableY2 + tableWidth2);
                TextRenderer.setFont(0);
                // The total label sits one font height beyond the separator, where case 0 draws it
                // at the separator's own offset.
                TextRenderer.drawStringRotated90(GameState.texts.getText(56).toUpperCase(), rightEdge - 8 * TextRenderer.getFontHeight(), textStartY2);
                if (totalTime <= GameState.goalTimes[GameState.trackIndex]) {
                    TextRenderer.setFont(2);
                } else {
                    TextRenderer.setFont(3);
                }
                minutes = (int) (totalTime / 60000L) % 100;
                seconds = (int) totalTime / 1000 - minutes * 60;
                centiseconds = (int) ((totalTime - minutes * 60000 - seconds * 1000) / 10L);
                String totalStr2 = "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10) + "  ";
                // Assigns the long diff declared in case 0. A switch body is one scope, so the
                // declaration is visible here even though case 0 did not run, and this assignment
                // gives it a value before use.
                diff = GameState.goalTimes[GameState.trackIndex] - totalTime;
                if (totalTime <= GameState.goalTimes[GameState.trackIndex]) {
                    TextRenderer.setFont(2);
                    totalStr2 += "- ";
                } else {
                    TextRenderer.setFont(3);
                    totalStr2 += "+ ";
                    diff *= -1L;
                }
                minutes = (int) (diff / 60000L) % 100;
                seconds = (int) diff / 1000 - minutes * 60;
                centiseconds = (int) ((diff - minutes * 60000 - seconds * 1000) / 10L);
                totalStr2 += "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10);
                // The total row is 9.5 font heights in from the right edge of the eleven-height
                // box.
                TextRenderer.drawStringRotated90(totalStr2, rightEdge - 9 * TextRenderer.getFontHeight() - (TextRenderer.getFontHeight() >> 1), textStartY2);
                break;
            case 2:  // rotated 270 degrees
                // Same swapped box as case 1, but rows step rightward from the left edge instead
                // of leftward from the right.
                int tableHeight3 = 11 * TextRenderer.getFontHeight();
                int tableWidth3 = TextRenderer.stringWidth(" 00:00:00  - 00:00:00 ");
                int tableX3 = (GameState.screenWidth >> 1) - (tableHeight3 >> 1);
                int tableY3 = (GameState.screenHeight >> 1) - (tableWidth3 >> 1);
                // Rotated strings start one space width above the box's bottom edge, mirroring
                // case 1's start one space below the top.
                int textStartY3 = tableY3 + tableWidth3 - TextRenderer.stringWidth(" ");
                int leftEdge = tableX3;
                GameState.graphics.setColor(16777215);
                GameState.graphics.fillRect(tableX3, tableY3, tableHeight3, tableWidth3);
                GameState.graphics.setColor(8947848);
                GameState.graphics.drawRect(tableX3, tableY3, tableHeight3, tableWidth3);
                TextRenderer.setFont(0);
                // Offsets from the left edge equal case 0's y offsets exactly: heading 0.5, rows
                // from 2, separator and label both at 7, total 8.5.
                TextRenderer.drawStringRotated270(GameState.texts.getText(55).toUpperCase(), leftEdge + (TextRenderer.getFontHeight() >> 1), textStartY3);
                for (int lapIndex3 = 0; lapIndex3 < times.length; lapIndex3++) {  // one row per lap with its difference to the stored lap time
                    minutes = (int) (times[lapIndex3] / 60000L) % 100;
                    seconds = (int) times[lapIndex3] / 1000 - minutes * 60;
                    centiseconds = (int) ((times[lapIndex3] - minutes * 60000 - seconds * 1000) / 10L);
                    String lapTimeStr = "" + (minutes / 10) + "" + (minutes % 10) + ":"
                            + (seconds / 10) + "" + (seconds % 10) + ":"
                            + (centiseconds / 10) + "" + (centiseconds % 10) + "  ";
                    // Same goal-minus-lap sign rule as the other two orientations.
                    long diff3 = GameState.sectorGoalTimes[GameState.trackIndex][lapIndex3] - times[lapIndex3];
                    if (diff3 < 0L) {
                        lapTimeStr += "+ ";
                        diff3 *= -1L;
                    } else {
                        lapTimeStr += "- ";
                    }
                    minutes = (int) (diff3 / 60000L) % 100;
                    seconds = (int) diff3 / 1000 - minutes * 60;
                    centiseconds = (int) ((diff3 - minutes * 60000 - seconds * 1000) / 10L);
                    lapTimeStr += "" + (seconds / 10) + "" + (seconds % 10) + ":"
                            + (centiseconds / 10) + "" + (centiseconds % 10);
                    if (onBest[lapIndex3] == 1) {
                        TextRenderer.setFont(2);
                    } else {
                        TextRenderer.setFont(3);
                    }
                    // With a font height of 12 and leftEdge 22, the five rows sit at x 46, 58, 70,
                    // 82 and 94.
                    TextRenderer.drawStringRotated270(lapTimeStr, leftEdge + 4 * (TextRenderer.getFontHeight() >> 1) + lapIndex3 * TextRenderer.getFontHeight(), textStartY3);
                }
                // Vertical separator seven font heights from the left edge; the total label below
                // is drawn at the same x.
                GameState.graphics.drawLine(leftEdge + 7 * TextRenderer.getFontHeight(), tableY3, leftEdge + 7 * TextRenderer.getFontHeight(), tableY3 + tableWidth3);
                TextRenderer.setFont(0);
                TextRenderer.drawStringRotated270(GameState.texts.getText(56).toUpperCase(), leftEdge + 7 * TextRenderer.getFontHeight(), textStartY3);
                if (totalTime <= GameState.goalTimes[GameState.trackIndex]) {
                    TextRenderer.setFont(2);
                } else {
                    TextRenderer.setFont(3);
                }
                minutes = (int) (totalTime / 60000L) % 100;
                seconds = (int) totalTime / 1000 - minutes * 60;
                centiseconds = (int) ((totalTime - minutes * 60000 - seconds * 1000) / 10L);
                String totalStr3 = "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10) + "  ";
                // Assigns case 0's diff again; it gets a value here before it is read.
                diff = GameState.goalTimes[GameState.trackIndex] - totalTime;
                if (totalTime <= GameState.goalTimes[GameState.trackIndex]) {
                    TextRenderer.setFont(2);
                    totalStr3 += "- ";
                } else {
                    TextRenderer.setFont(3);
                    totalStr3 += "+ ";
                    diff *= -1L;
                }
                minutes = (int) (diff / 60000L) % 100;
                seconds = (int) diff / 1000 - minutes * 60;
                centiseconds = (int) ((diff - minutes * 60000 - seconds * 1000) / 10L);
                totalStr3 += "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10);
                // The total row sits 8.5 font heights from the left edge, the same offset case 0
                // uses from the top.
                TextRenderer.drawStringRotated270(totalStr3, leftEdge + 8 * TextRenderer.getFontHeight() + (TextRenderer.getFontHeight() >> 1), textStartY3);
                break;
        }
    }

    // Draws a table of the last three split times against their stored times, followed by their sum against the stored sum
    public static final void drawSplitTable() {
        // Needs GameState.trackIndex >= 2. It shows the splits at trackIndex - 2, trackIndex - 1 and
        // trackIndex, each against GameState.goalTimes at the same index, then their sum against
        // the sum of those three records.
        int tableWidth;
        int minutes, seconds, centiseconds;
        // Each case draws the same rows for its orientation. Only case 0 sizes the box eleven font
        // heights; the rotated cases use twelve.
        switch (GameState.orientation) {
            case 0:  // unrotated
                tableWidth = TextRenderer.stringWidth(" 00:00:00  - 00:00:00 ");
                // Eleven font heights hold the heading, three label and split pairs, the total
                // label and the total row.
                int tableHeight = 11 * TextRenderer.getFontHeight();
                int tableX = (GameState.screenWidth >> 1) - (tableWidth >> 1);
                int tableY = (GameState.screenHeight >> 1) - (tableHeight >> 1);
                // Text starts one space width inside the box, matching the template's leading
                // space.
                int textStartX = tableX + TextRenderer.stringWidth(" ");
                GameState.graphics.setColor(16777215);
                GameState.graphics.fillRect(tableX, tableY, tableWidth, tableHeight);
                GameState.graphics.setColor(8947848);
                GameState.graphics.drawRect(tableX, tableY, tableWidth, tableHeight);
                TextRenderer.setFont(0);
                // heading depends on the mode
                switch (GameState.gameMode) {
                    // Only modes 3 to 6 get a heading; any other mode leaves the heading
                    // row empty.
                    case 3:
                        // The heading is drawn at the box top itself, with no half-height margin
                        // as in drawLapTable.
                        TextRenderer.drawString(GameState.texts.getText(47).toUpperCase(), textStartX, tableY);
                        break;
                    case 4:
                        TextRenderer.drawString(GameState.texts.getText(48).toUpperCase(), textStartX, tableY);
                        break;
                    case 5:
                        TextRenderer.drawString(GameState.texts.getText(49).toUpperCase(), textStartX, tableY);
                        break;
                    case 6:
                        TextRenderer.drawString(GameState.texts.getText(50).toUpperCase(), textStartX, tableY);
                        break;
                }
                TextRenderer.setFont(0);
                // Offsets below count in half font heights: label 3, row 5, label 8, row 10, label
                // 13, row 15, total label 18, total 20. With a font height of 12 these are 18, 30,
                // 48, 60, 78, 90, 108 and 120 below the top, inside a 132-pixel box.
                TextRenderer.drawString(GameState.texts.getText(33).toUpperCase(), textStartX, tableY + 3 * (TextRenderer.getFontHeight() >> 1));
                // Font 2 when the split is at or under its goal, 3 when it is over. The same
                // rule is applied again when the sign is chosen.
                if (GameState.splitTimes[GameState.trackIndex - 2] <= GameState.goalTimes[GameState.trackIndex - 2]) {
                    TextRenderer.setFont(2);
                } else {
                    TextRenderer.setFont(3);
                }
                // The first row is the oldest of the three splits, at trackIndex - 2. Example:
                // 62480 ms gives minutes 1, seconds 2 and centiseconds 48, printed "01:02:48".
                minutes = (int) (GameState.splitTimes[GameState.trackIndex - 2] / 60000L) % 100;
                seconds = (int) GameState.splitTimes[GameState.trackIndex - 2] / 1000 - minutes * 60;
                centiseconds = (int) ((GameState.splitTimes[GameState.trackIndex - 2] - minutes * 60000 - seconds * 1000) / 10L);
                String splitStr = "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10) + "  ";
                // Goal minus split, with the same sign rule as drawLapTable. Unlike the lap rows
                // there, split differences keep their minutes.
                long diff = GameState.goalTimes[GameState.trackIndex - 2] - GameState.splitTimes[GameState.trackIndex - 2];
                if (GameState.splitTimes[GameState.trackIndex - 2] <= GameState.goalTimes[GameState.trackIndex - 2]) {
                    TextRenderer.setFont(2);
                    splitStr += "- ";
                } else {
                    TextRenderer.setFont(3);
                    splitStr += "+ ";
                    diff *= -1L;
                }
                // Example: goal 60000 and split 62480 give -2480, which is negated to 2480 and
                // printed "+ 00:02:48".
                minutes = (int) (diff / 60000L) % 100;
                seconds = (int) diff / 1000 - minutes * 60;
                centiseconds = (int) ((diff - minutes * 60000 - seconds * 1000) / 10L);
                splitStr += "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10);
                // The split row is one font height below its label.
                TextRenderer.drawString(splitStr, textStartX, tableY + 5 * (TextRenderer.getFontHeight() >> 1));
                TextRenderer.setFont(0);
                // The second label (text 34) follows the first row after a further half font
                // height of space.
                TextRenderer.drawString(GameState.texts.getText(34).toUpperCase(), textStartX, tableY + 8 * (TextRenderer.getFontHeight() >> 1));
                // The middle split at trackIndex - 1 follows the same steps. splitStr is
                // reassigned, not appended to, for each row.
                if (GameState.splitTimes[GameState.trackIndex - 1] <= GameState.goalTimes[GameState.trackIndex - 1]) {
                    TextRenderer.setFont(2);
                } else {
                    TextRenderer.setFont(3);
                }
                minutes = (int) (GameState.splitTimes[GameState.trackIndex - 1] / 60000L) % 100;
                seconds = (int) GameState.splitTimes[GameState.trackIndex - 1] / 1000 - minutes * 60;
                centiseconds = (int) ((GameState.splitTimes[GameState.trackIndex - 1] - minutes * 60000 - seconds * 1000) / 10L);
                splitStr = "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10) + "  ";
                // Goal minus split for the middle index, negated only when the split is over its
                // goal.
                diff = GameState.goalTimes[GameState.trackIndex - 1] - GameState.splitTimes[GameState.trackIndex - 1];
                if (GameState.splitTimes[GameState.trackIndex - 1] <= GameState.goalTimes[GameState.trackIndex - 1]) {
                    TextRenderer.setFont(2);
                    splitStr += "- ";
                } else {
                    TextRenderer.setFont(3);
                    splitStr += "+ ";
                    diff *= -1L;
                }
                minutes = (int) (diff / 60000L) % 100;
                seconds = (int) diff / 1000 - minutes * 60;
                centiseconds = (int) ((diff - minutes * 60000 - seconds * 1000) / 10L);
                splitStr += "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10);
                // The second row is five font heights below the top.
                TextRenderer.drawString(splitStr, textStartX, tableY + 10 * (TextRenderer.getFontHeight() >> 1));
                TextRenderer.setFont(0);
                // The third label is text 35.
                TextRenderer.drawString(GameState.texts.getText(35).toUpperCase(), textStartX, tableY + 13 * (TextRenderer.getFontHeight() >> 1));
                // The third split is the one at trackIndex itself.
                if (GameState.splitTimes[GameState.trackIndex] <= GameState.goalTimes[GameState.trackIndex]) {
                    TextRenderer.setFont(2);
                } else {
                    TextRenderer.setFont(3);
                }
                minutes = (int) (GameState.splitTimes[GameState.trackIndex] / 60000L) % 100;
                seconds = (int) GameState.splitTimes[GameState.trackIndex] / 1000 - minutes * 60;
                centiseconds = (int) ((GameState.splitTimes[GameState.trackIndex] - minutes * 60000 - seconds * 1000) / 10L);
                splitStr = "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10) + "  ";
                diff = GameState.goalTimes[GameState.trackIndex] - GameState.splitTimes[GameState.trackIndex];
                if (GameState.splitTimes[GameState.trackIndex] <= GameState.goalTimes[GameState.trackIndex]) {
                    TextRenderer.setFont(2);
                    splitStr += "- ";
                } else {
                    TextRenderer.setFont(3);
                    splitStr += "+ ";
                    diff *= -1L;
                }
                minutes = (int) (diff / 60000L) % 100;
                seconds = (int) diff / 1000 - minutes * 60;
                centiseconds = (int) ((diff - minutes * 60000 - seconds * 1000) / 10L);
                splitStr += "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10);
                // The third row is 7.5 font heights below the top, just above the second separator
                // at 9.5.
                TextRenderer.drawString(splitStr, textStartX, tableY + 15 * (TextRenderer.getFontHeight() >> 1));
                TextRenderer.setFont(0);
                // Text 56 is the same total label that drawLapTable uses.
                TextRenderer.drawString(GameState.texts.getText(56).toUpperCase(), textStartX, tableY + 18 * (TextRenderer.getFontHeight() >> 1));
                if (GameState.splitTimes[GameState.trackIndex] <= GameState.goalTimes[GameState.trackIndex]) {
                    TextRenderer.setFont(2);
                } else {
                    TextRenderer.setFont(3);
                }
                // The total row compares the sum of the three splits with the sum of their goals,
                // so splits over their goals can still give a "- " total if the others make up the
                // time. Example: splits 62480, 58000 and 61000 against goals of 60000 each give
                // 181480 against 180000, printed "03:01:48  + 00:01:48".
                long totalTime = GameState.splitTimes[GameState.trackIndex] + GameState.splitTimes[GameState.trackIndex - 1] + GameState.splitTimes[GameState.trackIndex - 2];
                long bestTotal = GameState.goalTimes[GameState.trackIndex] + GameState.goalTimes[GameState.trackIndex - 1] + GameState.goalTimes[GameState.trackIndex - 2];
                minutes = (int) (totalTime / 60000L) % 100;
                seconds = (int) totalTime / 1000 - minutes * 60;
                centiseconds = (int) ((totalTime - minutes * 60000 - seconds * 1000) / 10L);
                String totalStr = "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10) + "  ";
                // Goal sum minus split sum, with the same <= test choosing font and sign as each
                // single row.
                diff = bestTotal - totalTime;
                if (totalTime <= bestTotal) {
                    TextRenderer.setFont(2);
                    totalStr += "- ";
                } else {
                    TextRenderer.setFont(3);
                    totalStr += "+ ";
                    diff *= -1L;
                }
                minutes = (int) (diff / 60000L) % 100;
                seconds = (int) diff / 1000 - minutes * 60;
                centiseconds = (int) ((diff - minutes * 60000 - seconds * 1000) / 10L);
                totalStr += "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10);
                // The total row is ten font heights below the top, one font height above the
                // bottom of the eleven-height box.
                TextRenderer.drawString(totalStr, textStartX, tableY + 20 * (TextRenderer.getFontHeight() >> 1));
                TextRenderer.setFont(0);
                // Both separators are drawn after all text. The first, at 1.5 font heights, shares
                // the first label's offset. The second, at 9.5, falls between the third row and
                // the total label.
                GameState.graphics.drawLine(tableX, tableY + 3 * (TextRenderer.getFontHeight() >> 1), tableX + tableWidth, tableY + 3 * (TextRenderer.getFontHeight() >> 1));
                GameState.graphics.drawLine(tableX, tableY + 19 * (TextRenderer.getFontHeight() >> 1), tableX + tableWidth, tableY + 19 * (TextRenderer.getFontHeight() >> 1));
                break;
            case 1:  // rotated 90 degrees
                // Twelve font heights across because the last rotated row sits 11.5 font heights
                // in from the right edge.
                int tableHeight2 = 12 * TextRenderer.getFontHeight();
                tableWidth = TextRenderer.stringWidth(" 00:00:00  - 00:00:00 ");
                int tableX2 = (GameState.screenWidth >> 1) - (tableHeight2 >> 1);
                int tableY2 = (GameState.screenHeight >> 1) - (tableWidth >> 1);
                // Rotated strings start one space width below the box top.
                int textStartY2 = tableY2 + TextRenderer.stringWidth(" ");
                // Rows step leftward from this right edge.
                int rightEdge = tableX2 + tableHeight2;
                GameState.graphics.setColor(16777215);
                GameState.graphics.fillRect(tableX2, tableY2, tableHeight2, tableWidth);
                GameState.graphics.setColor(8947848);
                GameState.graphics.drawRect(tableX2, tableY2, tableHeight2, tableWidth);
                TextRenderer.setFont(0);
                switch (GameState.gameMode) {  // heading depends on the mode
                    case 3:
                        // Every string offset in this case is case 0's offset plus three half
                        // heights: heading 3, then 6, 8, 11, 13, 16, 18, 21 and 23 half heights
                        // from the right edge.
                        TextRenderer.drawStringRotated90(GameState.texts.getText(47).toUpperCase(), rightEdge - 3 * (TextRenderer.getFontHeight() >> 1), textStartY2);
                        break;
                    case 4:
                        TextRenderer.drawStringRotated90(GameState.texts.getText(48).toUpperCase(), rightEdge - 3 * (TextRenderer.getFontHeight() >> 1), textStartY2);
                        break;
                    case 5:
                        TextRenderer.drawStringRotated90(GameState.texts.getText(49).toUpperCase(), rightEdge - 3 * (TextRenderer.getFontHeight() >> 1), textStartY2);
                        break;
                    case 6:
                        TextRenderer.drawStringRotated90(GameState.texts.getText(50).toUpperCase(), rightEdge - 3 * (TextRenderer.getFontHeight() >> 1), textStartY2);
                        break;
                }
                TextRenderer.setFont(0);
                // The first label is six half heights in, against three in case 0.
                TextRenderer.drawStringRotated90(GameState.texts.getText(33).toUpperCase(), rightEdge - 6 * (TextRenderer.getFontHeight() >> 1), textStartY2);
                if (GameState.splitTimes[GameState.trackIndex - 2] <= GameState.goalTimes[GameState.trackIndex - 2]) {
                    TextRenderer.setFont(2);
                } else {
                    TextRenderer.setFont(3);
                }
                minutes = (int) (GameState.splitTimes[GameState.trackIndex - 2] / 60000L) % 100;
                seconds = (int) GameState.splitTimes[GameState.trackIndex - 2] / 1000 - minutes * 60;
                centiseconds = (int) ((GameState.splitTimes[GameState.trackIndex - 2] - minutes * 60000 - seconds * 1000) / 10L);
                String splitStr2 = "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10) + "  ";
                // diff2 is declared here and reused for every gap in this case.
                long diff2 = GameState.goalTimes[GameState.trackIndex - 2] - GameState.splitTimes[GameState.trackIndex - 2];
                if (GameState.splitTimes[GameState.trackIndex - 2] <= GameState.goalTimes[GameState.trackIndex - 2]) {
                    TextRenderer.setFont(2);
                    splitStr2 += "- ";
                } else {
                    TextRenderer.setFont(3);
                    splitStr2 += "+ ";
                    diff2 *= -1L;
                }
                minutes = (int) (diff2 / 60000L) % 100;
                seconds = (int) diff2 / 1000 - minutes * 60;
                centiseconds = (int) ((diff2 - minutes * 60000 - seconds * 1000) / 10L);
                splitStr2 += "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10);
                // The first row is eight half heights from the right edge.
                TextRenderer.drawStringRotated90(splitStr2, rightEdge - 8 * (TextRenderer.getFontHeight() >> 1), textStartY2);
                TextRenderer.setFont(0);
                // The second label is eleven half heights in.
                TextRenderer.drawStringRotated90(GameState.texts.getText(34).toUpperCase(), rightEdge - 11 * (TextRenderer.getFontHeight() >> 1), textStartY2);
                if (GameState.splitTimes[GameState.trackIndex - 1] <= GameState.goalTimes[GameState.trackIndex - 1]) {
                    TextRenderer.setFont(2);
                } else {
                    TextRenderer.setFont(3);
                }
                minutes = (int) (GameState.splitTimes[GameState.trackIndex - 1] / 60000L) % 100;
                seconds = (int) GameState.splitTimes[GameState.trackIndex - 1] / 1000 - minutes * 60;
                centiseconds = (int) ((GameState.splitTimes[GameState.trackIndex - 1] - minutes * 60000 - seconds * 1000) / 10L);
                splitStr2 = "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10) + "  ";
                // Gap for the middle split, negated only when the split is over its goal.
                diff2 = GameState.goalTimes[GameState.trackIndex - 1] - GameState.splitTimes[GameState.trackIndex - 1];
                if (GameState.splitTimes[GameState.trackIndex - 1] <= GameState.goalTimes[GameState.trackIndex - 1]) {
                    TextRenderer.setFont(2);
                    splitStr2 += "- ";
                } else {
                    TextRenderer.setFont(3);
                    splitStr2 += "+ ";
                    diff2 *= -1L;
                }
                minutes = (int) (diff2 / 60000L) % 100;
                seconds = (int) diff2 / 1000 - minutes * 60;
                centiseconds = (int) ((diff2 - minutes * 60000 - seconds * 1000) / 10L);
                splitStr2 += "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10);
                // The second row is thirteen half heights in.
                TextRenderer.drawStringRotated90(splitStr2, rightEdge - 13 * (TextRenderer.getFontHeight() >> 1), textStartY2);
                TextRenderer.setFont(0);
                TextRenderer.drawStringRotated90(GameState.texts.getText(35).toUpperCase(), rightEdge - 16 * (TextRenderer.getFontHeight() >> 1), textStartY2);
                if (GameState.splitTimes[GameState.trackIndex] <= GameState.goalTimes[GameState.trackIndex]) {
                    TextRenderer.setFont(2);
                } else {
                    TextRenderer.setFont(3);
                }
                minutes = (int) (GameState.splitTimes[GameState.trackIndex] / 60000L) % 100;
                seconds = (int) GameState.splitTimes[GameState.trackIndex] / 1000 - minutes * 60;
                centiseconds = (int) ((GameState.splitTimes[GameState.trackIndex] - minutes * 60000 - seconds * 1000) / 10L);
                splitStr2 = "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10) + "  ";
                // Gap for the split at trackIndex itself.
                diff2 = GameState.goalTimes[GameState.trackIndex] - GameState.splitTimes[GameState.trackIndex];
                if (GameState.splitTimes[GameState.trackIndex] <= GameState.goalTimes[GameState.trackIndex]) {
                    TextRenderer.setFont(2);
                    splitStr2 += "- ";
                } else {
                    TextRenderer.setFont(3);
                    splitStr2 += "+ ";
                    diff2 *= -1L;
                }
                minutes = (int) (diff2 / 60000L) % 100;
                seconds = (int) diff2 / 1000 - minutes * 60;
                centiseconds = (int) ((diff2 - minutes * 60000 - seconds * 1000) / 10L);
                splitStr2 += "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10);
                // The third row is eighteen half heights in.
                TextRenderer.drawStringRotated90(splitStr2, rightEdge - 18 * (TextRenderer.getFontHeight() >> 1), textStartY2);
                TextRenderer.setFont(0);
                TextRenderer.drawStringRotated90(GameState.texts.getText(56).toUpperCase(), rightEdge - 21 * (TextRenderer.getFontHeight() >> 1), textStartY2);
                if (GameState.splitTimes[GameState.trackIndex] <= GameState.goalTimes[GameState.trackIndex]) {
                    TextRenderer.setFont(2);
                } else {
                    TextRenderer.setFont(3);
                }
                // Same sums as case 0: all three splits against all three goals.
                long totalTime2 = GameState.splitTimes[GameState.trackIndex] + GameState.splitTimes[GameState.trackIndex - 1] + GameState.splitTimes[GameState.trackIndex - 2];
                long bestTotal2 = GameState.goalTimes[GameState.trackIndex] + GameState.goalTimes[GameState.trackIndex - 1] + GameState.goalTimes[GameState.trackIndex - 2];
                minutes = (int) (totalTime2 / 60000L) % 100;
                seconds = (int) totalTime2 / 1000 - minutes * 60;
                centiseconds = (int) ((totalTime2 - minutes * 60000 - seconds * 1000) / 10L);
                String totalStr2 = "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10) + "  ";
                // The total's gap is positive or zero after the sign step.
                diff2 = bestTotal2 - totalTime2;
                if (totalTime2 <= bestTotal2) {
                    TextRenderer.setFont(2);
                    totalStr2 += "- ";
                } else {
                    TextRenderer.setFont(3);
                    totalStr2 += "+ ";
                    diff2 *= -1L;
                }
                minutes = (int) (diff2 / 60000L) % 100;
                seconds = (int) diff2 / 1000 - minutes * 60;
                centiseconds = (int) ((diff2 - minutes * 60000 - seconds * 1000) / 10L);
                totalStr2 += "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10);
                // The total row is 23 half heights in, 11.5 font heights, which the twelve-height
                // box still holds.
                TextRenderer.drawStringRotated90(totalStr2, rightEdge - 23 * (TextRenderer.getFontHeight() >> 1), textStartY2);
                // The separators sit four and twenty half heights from the right edge, only one
                // half height more than case 0's three and nineteen. The strings are shifted by
                // three half heights.
                GameState.graphics.drawLine(rightEdge - 4 * (TextRenderer.getFontHeight() >> 1), tableY2, rightEdge - 4 * (TextRenderer.getFontHeight() >> 1), tableY2 + tableWidth);
                GameState.graphics.drawLine(rightEdge - 20 * (TextRenderer.getFontHeight() >> 1), tableY2, rightEdge - 20 * (TextRenderer.getFontHeight() >> 1), tableY2 + tableWidth);
                break;
            case 2:  // rotated 270 degrees
                // The same twelve-height box as case 1, with rows stepping right from the left
                // edge.
                int tableHeight3 = 12 * TextRenderer.getFontHeight();
                tableWidth = TextRenderer.stringWidth(" 00:00:00  - 00:00:00 ");
                int tableX3 = (GameState.screenWidth >> 1) - (tableHeight3 >> 1);
                int tableY3 = (GameState.screenHeight >> 1) - (tableWidth >> 1);
                // Rotated strings start one space width above the box's bottom edge.
                int textStartY3 = tableY3 + tableWidth - TextRenderer.stringWidth(" ");
                // All x offsets in this case are measured rightward from this left edge.
                int leftEdge = tableX3;
                GameState.graphics.setColor(16777215);
                GameState.graphics.fillRect(tableX3, tableY3, tableHeight3, tableWidth);
                GameState.graphics.setColor(8947848);
                GameState.graphics.drawRect(tableX3, tableY3, tableHeight3, tableWidth);
                TextRenderer.setFont(0);
                switch (GameState.gameMode) {  // heading depends on the mode
                    case 3:
                        // Offsets from the left edge, in half heights, are case 0's plus one:
                        // heading 1, then 4, 6, 9, 11, 14, 16, 19 and 21.
                        TextRenderer.drawStringRotated270(GameState.texts.getText(47).toUpperCase(), leftEdge + (TextRenderer.getFontHeight() >> 1), textStartY3);
                        break;
                    case 4:
                        TextRenderer.drawStringRotated270(GameState.texts.getText(48).toUpperCase(), leftEdge + (TextRenderer.getFontHeight() >> 1), textStartY3);
                        break;
                    case 5:
                        TextRenderer.drawStringRotated270(GameState.texts.getText(49).toUpperCase(), leftEdge + (TextRenderer.getFontHeight() >> 1), textStartY3);
                        break;
                    case 6:
                        TextRenderer.drawStringRotated270(GameState.texts.getText(50).toUpperCase(), leftEdge + (TextRenderer.getFontHeight() >> 1), textStartY3);
                        break;
                }
                TextRenderer.setFont(0);
                // The first label is four half heights in from the left edge.
                TextRenderer.drawStringRotated270(GameState.texts.getText(33).toUpperCase(), leftEdge + 4 * (TextRenderer.getFontHeight() >> 1), textStartY3);
                if (GameState.splitTimes[GameState.trackIndex - 2] <= GameState.goalTimes[GameState.trackIndex - 2]) {
                    TextRenderer.setFont(2);
                } else {
                    TextRenderer.setFont(3);
                }
                minutes = (int) (GameState.splitTimes[GameState.trackIndex - 2] / 60000L) % 100;
                seconds = (int) GameState.splitTimes[GameState.trackIndex - 2] / 1000 - minutes * 60;
                centiseconds = (int) ((GameState.splitTimes[GameState.trackIndex - 2] - minutes * 60000 - seconds * 1000) / 10L);
                String splitStr3 = "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10) + "  ";
                // Gap for the oldest split, at trackIndex - 2.
                long diff3 = GameState.goalTimes[GameState.trackIndex - 2] - GameState.splitTimes[GameState.trackIndex - 2];
                if (GameState.splitTimes[GameState.trackIndex - 2] <= GameState.goalTimes[GameState.trackIndex - 2]) {
                    TextRenderer.setFont(2);
                    splitStr3 += "- ";
                } else {
                    TextRenderer.setFont(3);
                    splitStr3 += "+ ";
                    diff3 *= -1L;
                }
                minutes = (int) (diff3 / 60000L) % 100;
                seconds = (int) diff3 / 1000 - minutes * 60;
                centiseconds = (int) ((diff3 - minutes * 60000 - seconds * 1000) / 10L);
                splitStr3 += "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10);
                // The first row is six half heights in.
                TextRenderer.drawStringRotated270(splitStr3, leftEdge + 6 * (TextRenderer.getFontHeight() >> 1), textStartY3);
                TextRenderer.setFont(0);
                TextRenderer.drawStringRotated270(GameState.texts.getText(34).toUpperCase(), leftEdge + 9 * (TextRenderer.getFontHeight() >> 1), textStartY3);
                if (GameState.splitTimes[GameState.trackIndex - 1] <= GameState.goalTimes[GameState.trackIndex - 1]) {
                    TextRenderer.setFont(2);
                } else {
                    TextRenderer.setFont(3);
                }
                minutes = (int) (GameState.splitTimes[GameState.trackIndex - 1] / 60000L) % 100;
                seconds = (int) GameState.splitTimes[GameState.trackIndex - 1] / 1000 - minutes * 60;
                centiseconds = (int) ((GameState.splitTimes[GameState.trackIndex - 1] - minutes * 60000 - seconds * 1000) / 10L);
                splitStr3 = "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10) + "  ";
                // Gap for the middle split, at trackIndex - 1.
                diff3 = GameState.goalTimes[GameState.trackIndex - 1] - GameState.splitTimes[GameState.trackIndex - 1];
                if (GameState.splitTimes[GameState.trackIndex - 1] <= GameState.goalTimes[GameState.trackIndex - 1]) {
                    TextRenderer.setFont(2);
                    splitStr3 += "- ";
                } else {
                    TextRenderer.setFont(3);
                    splitStr3 += "+ ";
                    diff3 *= -1L;
                }
                minutes = (int) (diff3 / 60000L) % 100;
                seconds = (int) diff3 / 1000 - minutes * 60;
                centiseconds = (int) ((diff3 - minutes * 60000 - seconds * 1000) / 10L);
                splitStr3 += "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10);
                // The second row is eleven half heights in.
                TextRenderer.drawStringRotated270(splitStr3, leftEdge + 11 * (TextRenderer.getFontHeight() >> 1), textStartY3);
                TextRenderer.setFont(0);
                TextRenderer.drawStringRotated270(GameState.texts.getText(35).toUpperCase(), leftEdge + 14 * (TextRenderer.getFontHeight() >> 1), textStartY3);
                if (GameState.splitTimes[GameState.trackIndex] <= GameState.goalTimes[GameState.trackIndex]) {
                    TextRenderer.setFont(2);
                } else {
                    TextRenderer.setFont(3);
                }
                minutes = (int) (GameState.splitTimes[GameState.trackIndex] / 60000L) % 100;
                seconds = (int) GameState.splitTimes[GameState.trackIndex] / 1000 - minutes * 60;
                centiseconds = (int) ((GameState.splitTimes[GameState.trackIndex] - minutes * 60000 - seconds * 1000) / 10L);
                splitStr3 = "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10) + "  ";
                diff3 = GameState.goalTimes[GameState.trackIndex] - GameState.splitTimes[GameState.trackIndex];
                if (GameState.splitTimes[GameState.trackIndex] <= GameState.goalTimes[GameState.trackIndex]) {
                    TextRenderer.setFont(2);
                    splitStr3 += "- ";
                } else {
                    TextRenderer.setFont(3);
                    splitStr3 += "+ ";
                    diff3 *= -1L;
                }
                minutes = (int) (diff3 / 60000L) % 100;
                seconds = (int) diff3 / 1000 - minutes * 60;
                centiseconds = (int) ((diff3 - minutes * 60000 - seconds * 1000) / 10L);
                splitStr3 += "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10);
                // The third row is sixteen half heights in.
                TextRenderer.drawStringRotated270(splitStr3, leftEdge + 16 * (TextRenderer.getFontHeight() >> 1), textStartY3);
                TextRenderer.setFont(0);
                TextRenderer.drawStringRotated270(GameState.texts.getText(56).toUpperCase(), leftEdge + 19 * (TextRenderer.getFontHeight() >> 1), textStartY3);
                if (GameState.splitTimes[GameState.trackIndex] <= GameState.goalTimes[GameState.trackIndex]) {
                    TextRenderer.setFont(2);
                } else {
                    TextRenderer.setFont(3);
                }
                // Split sum and goal sum as in the other two orientations.
                long totalTime3 = GameState.splitTimes[GameState.trackIndex] + GameState.splitTimes[GameState.trackIndex - 1] + GameState.splitTimes[GameState.trackIndex - 2];
                long bestTotal3 = GameState.goalTimes[GameState.trackIndex] + GameState.goalTimes[GameState.trackIndex - 1] + GameState.goalTimes[GameState.trackIndex - 2];
                minutes = (int) (totalTime3 / 60000L) % 100;
                seconds = (int) totalTime3 / 1000 - minutes * 60;
                centiseconds = (int) ((totalTime3 - minutes * 60000 - seconds * 1000) / 10L);
                String totalStr3 = "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10) + "  ";
                // Goal sum minus split sum, negated only when the splits run over.
                diff3 = bestTotal3 - totalTime3;
                if (totalTime3 <= bestTotal3) {
                    TextRenderer.setFont(2);
                    totalStr3 += "- ";
                } else {
                    TextRenderer.setFont(3);
                    totalStr3 += "+ ";
                    diff3 *= -1L;
                }
                minutes = (int) (diff3 / 60000L) % 100;
                seconds = (int) diff3 / 1000 - minutes * 60;
                centiseconds = (int) ((diff3 - minutes * 60000 - seconds * 1000) / 10L);
                totalStr3 += "" + (minutes / 10) + "" + (minutes % 10) + ":"
                        + (seconds / 10) + "" + (seconds % 10) + ":"
                        + (centiseconds / 10) + "" + (centiseconds % 10);
                // The total row is 21 half heights, 10.5 font heights, from the left edge.
                TextRenderer.drawStringRotated270(totalStr3, leftEdge + 21 * (TextRenderer.getFontHeight() >> 1), textStartY3);
                // These separators use whole font heights, 2 and 9, while the strings use
                // multiples of the truncated half height. With an odd font height, the lines and
                // text shift against each other.
                GameState.graphics.drawLine(leftEdge + 2 * TextRenderer.getFontHeight(), tableY3, leftEdge + 2 * TextRenderer.getFontHeight(), tableY3 + tableWidth);
                GameState.graphics.drawLine(leftEdge + 9 * TextRenderer.getFontHeight(), tableY3, leftEdge + 9 * TextRenderer.getFontHeight(), tableY3 + tableWidth);
                break;
        }
    }

    // Draws a three-digit value with the digit images next to the display image,
    // plus a single digit image in a framed box
    public static final void drawSpeedAndGear(int speed, int gear) {
        // Examples: gear 3 selects image 3, gear 0 selects image 10, and gear -1 selects image 11.
        // Positive gears index the array directly, so only 1 to 11 have an image.
        int gearImage = gear;
        if (gear == 0) {
            gearImage = 10;  // zero uses image 10
        } else if (gearImage < 0) {
            gearImage = 11;  // negative values use image 11
        }
        // Keeps the last three digits: 1234 shows 234. A negative speed would give a negative
        // index, so it must be zero or more.
        int shownSpeed = speed % 1000;
        switch (GameState.orientation) {
            case 0:  // unrotated
                // Example with a screen of 176 by 208 and a 60 by 30 frame: the digits land at x
                // 80, 91 and 102, all at y 161. The frame goes to (81, 173), 12 pixels lower.
                GameState.graphics.drawImage(digitImages[shownSpeed / 100], GameState.screenWidth - displayImage.getWidth() - 36, GameState.screenHeight - displayImage.getHeight() - 17, 0);
                // Tens digit: the middle two digits of shownSpeed, so 234 shows 3.
                GameState.graphics.drawImage(digitImages[(shownSpeed % 100) / 10], GameState.screenWidth - displayImage.getWidth() - 25, GameState.screenHeight - displayImage.getHeight() - 17, 0);
                // Units digit, 11 pixels right of the tens.
                GameState.graphics.drawImage(digitImages[shownSpeed % 10], GameState.screenWidth - displayImage.getWidth() - 14, GameState.screenHeight - displayImage.getHeight() - 17, 0);
                // The frame is drawn after the digits, one pixel right of the hundreds digit and
                // 12 pixels below the digits' y.
                GameState.graphics.drawImage(displayImage, GameState.screenWidth - displayImage.getWidth() - 35, GameState.screenHeight - displayImage.getHeight() - 5, 0);
                // Black fill for the framed box.
                GameState.graphics.setColor(0);
                // A black rounded box centred at the bottom, then a 0x00B6FF outline one pixel
                // inside it, then the gear image centred horizontally within it.
                GameState.graphics.fillRoundRect((GameState.screenWidth >> 1) - 7, GameState.screenHeight - 23, 16, 17, 2, 2);
                // 46847 is 0x00B6FF, the outline colour. The gear image drawn next uses whatever
                // colour its image holds.
                GameState.graphics.setColor(46847);
                GameState.graphics.drawRoundRect((GameState.screenWidth >> 1) - 6, GameState.screenHeight - 22, 13, 14, 2, 2);
                // The gear image is placed 3 pixels below the box top and centred on the screen's
                // middle by half its own width.
                GameState.graphics.drawImage(digitImages[gearImage], (GameState.screenWidth >> 1) - (digitImages[gearImage].getWidth() >> 1), GameState.screenHeight - 20, 0);
                break;
            case 1:  // rotated 90 degrees
                // Each image is drawn rotated by Sprite.TRANS_ROT90, so the display
                // image's width is measured along the screen height, and the digits step 11 pixels
                // down the left side.
                GameState.graphics.drawRegion(digitImages[shownSpeed / 100], 0, 0, digitImages[shownSpeed / 100].getWidth(), digitImages[shownSpeed / 100].getHeight(), Sprite.TRANS_ROT90, 17, GameState.screenHeight - displayImage.getWidth() - 29, 0);
                GameState.graphics.drawRegion(digitImages[(shownSpeed % 100) / 10], 0, 0, digitImages[(shownSpeed % 100) / 10].getWidth(), digitImages[(shownSpeed % 100) / 10].getHeight(), Sprite.TRANS_ROT90, 17, GameState.screenHeight - displayImage.getWidth() - 18, 0);
                GameState.graphics.drawRegion(digitImages[shownSpeed % 10], 0, 0, digitImages[shownSpeed % 10].getWidth(), digitImages[shownSpeed % 10].getHeight(), Sprite.TRANS_ROT90, 17, GameState.screenHeight - displayImage.getWidth() - 7, 0);
                // The frame sits at x 5, 12 pixels left of the digits at x 17. Its y offset of 28
                // puts it one pixel above the hundreds digit at 29.
                GameState.graphics.drawRegion(displayImage, 0, 0, displayImage.getWidth(), displayImage.getHeight(), Sprite.TRANS_ROT90, 5, GameState.screenHeight - displayImage.getWidth() - 28, 0);
                GameState.graphics.setColor(0);
                // Box width and height swap to 17 by 16 to match the rotation, centred vertically
                // on the screen middle.
                GameState.graphics.fillRoundRect(7, (GameState.screenHeight >> 1) - 7, 17, 16, 2, 2);
                GameState.graphics.setColor(46847);
                // The outline sits one pixel inside the fill on its top and left sides.
                GameState.graphics.drawRoundRect(8, (GameState.screenHeight >> 1) - 6, 14, 13, 2, 2);
                // Centred vertically by half the image's width, because after TRANS_ROT90 the
                // image's width runs along the screen's y axis.
                GameState.graphics.drawRegion(digitImages[gearImage], 0, 0, digitImages[gearImage].getWidth(), digitImages[gearImage].getHeight(), Sprite.TRANS_ROT90, 10, (GameState.screenHeight >> 1) - (digitImages[gearImage].getWidth() >> 1), 0);
                break;
            case 2:  // rotated 270 degrees
                // Drawn with Sprite.TRANS_ROT270. The digits sit at the right edge and step 11
                // pixels up the screen with the hundreds lowest, offset by the width of digit
                // image 0.
                GameState.graphics.drawRegion(digitImages[shownSpeed / 100], 0, 0, digitImages[shownSpeed / 100].getWidth(), digitImages[shownSpeed / 100].getHeight(), Sprite.TRANS_ROT270, GameState.screenWidth - displayImage.getHeight() - 17, 26 + digitImages[0].getWidth(), 0);
                GameState.graphics.drawRegion(digitImages[(shownSpeed % 100) / 10], 0, 0, digitImages[(shownSpeed % 100) / 10].getWidth(), digitImages[(shownSpeed % 100) / 10].getHeight(), Sprite.TRANS_ROT270, GameState.screenWidth - displayImage.getHeight() - 17, 15 + digitImages[0].getWidth(), 0);
                GameState.graphics.drawRegion(digitImages[shownSpeed % 10], 0, 0, digitImages[shownSpeed % 10].getWidth(), digitImages[shownSpeed % 10].getHeight(), Sprite.TRANS_ROT270, GameState.screenWidth - displayImage.getHeight() - 17, 4 + digitImages[0].getWidth(), 0);
                // The frame is 12 pixels further right than the digits, at y 25. All three digit y
                // values add digit image 0's width, whichever digit is shown.
                GameState.graphics.drawRegion(displayImage, 0, 0, displayImage.getWidth(), displayImage.getHeight(), Sprite.TRANS_ROT270, GameState.screenWidth - displayImage.getHeight() - 5, 25, 0);
                GameState.graphics.setColor(0);
                // The box sits at the right edge, one pixel higher on the screen's middle than
                // case 1's box (-8 against -7).
                GameState.graphics.fillRoundRect(GameState.screenWidth - 23, (GameState.screenHeight >> 1) - 8, 17, 16, 2, 2);
                GameState.graphics.setColor(46847);
                // The outline is one pixel inside the fill on its top and left sides, as in case
                // 1.
                GameState.graphics.drawRoundRect(GameState.screenWidth - 22, (GameState.screenHeight >> 1) - 7, 14, 13, 2, 2);
                // As in case 1, the rotated image is centred vertically by half its width.
                GameState.graphics.drawRegion(digitImages[gearImage], 0, 0, digitImages[gearImage].getWidth(), digitImages[gearImage].getHeight(), Sprite.TRANS_ROT270, GameState.screenWidth - 20, (GameState.screenHeight >> 1) - (digitImages[gearImage].getWidth() >> 1), 0);
                break;
        }
    }
}
