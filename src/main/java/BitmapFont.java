/*
 * Draws text from a bitmap font image into one Graphics context, and measures each glyph's width
 * from the image's alpha channel. Either constructor loads the image and cuts it into fixed cells,
 * a 16 by 10 grid or a single row of 14. It records each cell's source position and visible width
 * in parallel arrays indexed by glyph number. measureWidth and the three draw methods map each
 * char to a glyph number through the same switch tables, so the measured width matches the drawn
 * advance. Drawing copies each glyph's region with Graphics.drawRegion, either left to right or
 * turned a quarter turn and stacked vertically.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BitmapFont
{
	/**
	 * Source image holding every glyph; either constructor sets it to null when loading fails.
	 */
	private Image _image;
	/**
	 * Left edge of each glyph's cell in the source image, indexed by glyph number.
	 */
	private int[] _x;
	/**
	 * Top edge of each glyph's cell in the 16 by 10 grid; the single-row constructor leaves it
	 * null, and the compact branches of the draw methods use source row 0 instead of reading it.
	 */
	private int[] _y;
	/**
	 * Drawn width of each glyph in pixels, taken from measureGlyph, except glyph 0, which is set
	 * to an eighth of a cell; it is also the advance each glyph adds before _spacing.
	 */
	private int[] _width;
	/**
	 * Cell height in pixels; public, and drawTextRotatedCw shifts its x by sub_height minus this
	 * value, which is zero as both constructors leave it.
	 */
	public int _height;
	/**
	 * Cell height used as the source region height when drawing and as the number of rows
	 * measureGlyph scans per column.
	 */
	private int sub_height;
	/**
	 * Cell width: image width divided by the column count (16 or 14); integer division drops any
	 * leftover pixels on the right edge of the image.
	 */
	private int sub_width;
	/**
	 * The Graphics this font draws into, given to its constructor.
	 */
	private Graphics _g;
	/**
	 * Extra pixels added after every glyph, the last one included, by measureWidth and by every
	 * draw method; both constructors set it to 1 on success.
	 */
	public int _spacing;

	/**
	 * Selects the 14-glyph table (space, digits, colon, plus, minus) in every lookup switch
	 * instead of the full table; only the constructors assign it.
	 */
	private boolean _compact;

	/**
	 *
	 * @param image Resource name of an image of greyscale characters laid out in a 16x10 grid
	 * @param g Graphics context to render characters in.
	 */
	public BitmapFont(String image, Graphics g)
	{
		// Every later draw call renders into this context; the font never creates a Graphics of
		// its own.
		_g=g;
		// The grid layout always uses the full character table.
		_compact=false;

		try
		{
			// Loads the named resource; a failure here or in any step below jumps to the catch and
			// leaves _image null.
			_image=Image.createImage(image);
			// 160 entries, one for each cell of the 16 by 10 grid.
			_x=new int[10*16];
			_y=new int[10*16];
			_width=new int[10*16];
			// Both cell heights are the image height over 10, so the x shift in drawTextRotatedCw
			// starts at zero. Example: a 256 by 160 image gives 16 by 16 cells.
			sub_height=_height=_image.getHeight()/10;
			sub_width=_image.getWidth()/16;
			// Reads every pixel once as ARGB ints, row by row with a stride of the image width, so
			// measureGlyph can test alpha without further image calls.
			int[] rgb=new int[_image.getWidth()*_image.getHeight()];
			_image.getRGB(rgb, 0, _image.getWidth(), 0, 0, _image.getWidth(), _image.getHeight());

			// i walks the columns and j the rows, and glyph number i+16*j counts across each row
			// first.
			for (int i=0; i<16; ++i)
			{
				for (int j=0; j<10; ++j)
				{
					// Example: with 16-pixel cells, glyph 35 (column 3, row 2) starts at source x
					// 48.
					_x[i+16*j]=i*sub_width;
					// The same glyph 35 starts at source y 32, two cell heights down.
					_y[i+16*j]=j*_height;
					// Must run after sub_width and sub_height are set, since measureGlyph scans a
					// cell of that size.
					_width[i+16*j]=measureGlyph(i*sub_width, j*_height, rgb);
				}
			}

			// Overwriting glyph 0 after the loop replaces its measured width. Example: 16-pixel
			// cells give 16>>3 = 2; cells narrower than 8 give 0, so a space then advances by
			// _spacing alone.
			_spacing=1;
			//The space glyph gets a fixed width of an eighth of a cell
			_width[0]=sub_width>>3;
		}
		catch (Exception ex)
		{
			//Exception handled gracefully
			_image=null;
		}
		// Runs after both success and failure; the local rgb array is unreachable by then, so its
		// memory can be reclaimed.
		System.gc();
	}

	/**
	 *
	 * @param image Resource name of an image holding a single row of 14 glyphs
	 * @param g Graphics context to render characters in.
	 * @param compact Whether only the digit glyph set is used
	 */
	public BitmapFont(String image, Graphics g, boolean compact)
	{
		_g=g;
		// The stored flag picks the lookup table that measureWidth and the draw methods use for
		// every char.
		_compact=compact;
		
		try
		{
			// Same loading path as the grid constructor; any exception goes to the catch below.
			_image=Image.createImage(image);
			// 14 cells in a single row, so each glyph number equals its cell's column.
			_x=new int[14];
			_y=null;
			_width=new int[14];
			// The whole image height is one cell, so _height and sub_height are equal here as
			// well.
			_height=_image.getHeight();
			sub_height=_image.getHeight();
			// Example: a 140-pixel-wide strip gives 10-pixel cells, with glyph 5 starting at
			// source x 50.
			sub_width=_image.getWidth()/14;
			int[] rgb=new int[_image.getWidth()*_image.getHeight()];
			_image.getRGB(rgb, 0, _image.getWidth(), 0, 0, _image.getWidth(), _image.getHeight());
			// One pass per cell; there is no row loop because the strip has a single row.
			for (int i=0; i<14; ++i)
			{
				_x[i]=i*sub_width;
				// Every cell starts at source row 0.
				_width[i]=measureGlyph(i*sub_width,0,rgb);
			}
			// Same spacing and space-width rule as the grid constructor; glyph 0 is the space in
			// the compact table too.
			_spacing=1;
			//The space glyph gets a fixed width of an eighth of a cell
			_width[0]=sub_width>>3;
		}
		catch (Exception ex)
		{
			//Exception handled gracefully
			ex.printStackTrace();
			// This constructor prints the stack trace before clearing _image; arrays assigned
			// before the failure keep their contents.
			_image=null;
		}
		// As in the grid constructor, this runs on both paths after the temporary pixel array is
		// out of scope.
		System.gc();
	}


	/**
	 * Given a greyscale bitmap and the start position of a character in the font, return its drawn width
	 * @param x Left edge of the glyph cell
	 * @param y Top edge of the glyph cell
	 * @param rgb ARGB pixels of the whole font image
	 * @return One more than the rightmost column of the cell holding a visible pixel
	 */
	private int measureGlyph(int x, int y, int[] rgb)
	{
		// Starts at the last column, so a cell with no visible pixel reports the full cell width.
		int max_x=sub_width-1;
		// Columns are scanned left to right, and each visible column overwrites max_x, so the
		// result follows the rightmost one. Blank columns at the cell's left stay inside the width
		// because drawing always starts at the cell's left edge.
		for (int iter_x=0; iter_x<sub_width; iter_x++)
		{
			// Only the first visible pixel in a column matters; the break below ends that column's
			// row scan.
			for (int iter_y=0; iter_y<sub_height; iter_y++)
			{
				// The pixel index is the column plus the row times the image width. Shifting the
				// ARGB value right by 24 and masking keeps only the alpha byte, so colour plays no
				// part.
				int alpha=(rgb[(iter_x+x)+((iter_y+y)*_image.getWidth())]>>24)&0xff;
				// Any alpha above zero, even a faint edge pixel, counts as ink.
				if (alpha>0)
				{
					max_x=iter_x;
					break;
				}
			}
		}
		// Example: in a 16-pixel cell with ink only in columns 2 to 9, max_x ends at 9 and the
		// width is 10; an empty cell gives 16.
		return max_x+1;	//End x-offset is 1 greater than max_x
	}

	/**
	 * Return the drawn width of a string (not including newlines)
	 * @param st String to determine width in pixels for
	 * @return Width in pixels, including the spacing after each character
	 */
	public final int measureWidth(String st)
	{
		// Adds _width plus _spacing for each char, the same advance drawText adds to x_offset, so
		// the result equals the x offset drawText reaches. Example: widths 5 and 6 with spacing 1
		// give 13; an empty string gives 0.
		int width=0;
		// A null st throws NullPointerException at st.length().
		for (int i=0; i<st.length(); i++)
		{
			// Chars absent from the table fall to glyph 0, the space, and still add its width and
			// spacing; a newline is handled the same way.
			int charIndex=0;
			// _compact must match the image layout, because the compact numbers 0 to 13 index the
			// 14-cell arrays.
			if (_compact) {
				// Compact table: space maps to 0, the digits '0' to '9' (codes 48 to 57) to 1 to
				// 10, ':' to 11, '+' to 12 and '-' to 13, matching the 14 cells of the strip.
				switch(st.charAt(i)) {
					case 32:
						charIndex=0;
						break;
					case 43:
						charIndex=12;
						break;
					case 45:
						charIndex=13;
						break;
					case 48:
						charIndex=1;
						break;
					case 49:
						charIndex=2;
						break;
					case 50:
						charIndex=3;
						break;
					case 51:
						charIndex=4;
						break;
					case 52:
						charIndex=5;
						break;
					case 53:
						charIndex=6;
						break;
					case 54:
						charIndex=7;
						break;
					case 55:
						charIndex=8;
						break;
					case 56:
						charIndex=9;
						break;
					case 57:
						charIndex=10;
						break;
					case 58:
						charIndex=11;
						break;
					default:
						charIndex=0;
						break;
				}
			}
			else {
				// Full table: printable ASCII 32 to 126 maps to the code minus 32, filling glyphs
				// 0 to 94 in grid order. The other listed chars take glyphs 96 to 155, and no char
				// maps to 95 or to 156 to 159.
				switch(st.charAt(i)) {
					case 153://TM
					// Code 153 and U+2122 both select glyph 155, the last cell any char reaches.
					case 8482:
						charIndex=155;
						break;
						
					case 32:
						charIndex=0;
						break;
					case 33:
						charIndex=1;
						break;
					case 34:
						charIndex=2;
						break;
					case 35:
						charIndex=3;
						break;
					case 36:
						charIndex=4;
						break;
					case 37:
						charIndex=5;
						break;
					case 38:
						charIndex=6;
						break;
					case 39:
						charIndex=7;
						break;
					case 40:
						charIndex=8;
						break;
					case 41:
						charIndex=9;
						break;
					case 42:
						charIndex=10;
						break;
					case 43:
						charIndex=11;
						break;
					case 44:
						charIndex=12;
						break;
					case 45:
						charIndex=13;
						break;
					case 46:
						charIndex=14;
						break;
					case 47:
						charIndex=15;
						break;
					case 48:
						charIndex=16;
						break;
					case 49:
						charIndex=17;
						break;
					case 50:
						charIndex=18;
						break;
					case 51:
						charIndex=19;
						break;
					case 52:
						charIndex=20;
						break;
					case 53:
						charIndex=21;
						break;
					case 54:
						charIndex=22;
						break;
					case 55:
						charIndex=23;
						break;
					case 56:
						charIndex=24;
						break;
					case 57:
						charIndex=25;
						break;
					case 58:
						charIndex=26;
						break;
					case 59:
						charIndex=27;
						break;
					case 60:
						charIndex=28;
						break;
					case 61:
						charIndex=29;
						break;
					case 62:
						charIndex=30;
						break;
					case 63:
						charIndex=31;
						break;
					case 64:
						charIndex=32;
						break;
					case 65:
						charIndex=33;
						break;
					case 66:
						charIndex=34;
						break;
					case 67:
						charIndex=35;
						break;
					case 68:
						charIndex=36;
						break;
					case 69:
						charIndex=37;
						break;
					case 70:
						charIndex=38;
						break;
					case 71:
						charIndex=39;
						break;
					case 72:
						charIndex=40;
						break;
					case 73:
						charIndex=41;
						break;
					case 74:
						charIndex=42;
						break;
					case 75:
						charIndex=43;
						break;
					case 76:
						charIndex=44;
						break;
					case 77:
						charIndex=45;
						break;
					case 78:
						charIndex=46;
						break;
					case 79:
						charIndex=47;
						break;
					case 80:
						charIndex=48;
						break;
					case 81:
						charIndex=49;
						break;
					case 82:
						charIndex=50;
						break;
					case 83:
						charIndex=51;
						break;
					case 84:
						charIndex=52;
						break;
					case 85:
						charIndex=53;
						break;
					case 86:
						charIndex=54;
						break;
					case 87:
						charIndex=55;
						break;
					case 88:
						charIndex=56;
						break;
					case 89:
						charIndex=57;
						break;
					case 90:
						charIndex=58;
						break;
					case 91:
						charIndex=59;
						break;
					case 92:
						charIndex=60;
						break;
					case 93:
						charIndex=61;
						break;
					case 94:
						charIndex=62;
						break;
					case 95:
						charIndex=63;
						break;
					case 96:
						charIndex=64;
						break;
					case 97:
						charIndex=65;
						break;
					case 98:
						charIndex=66;
						break;
					case 99:
						charIndex=67;
						break;
					case 100:
						charIndex=68;
						break;
					case 101:
						charIndex=69;
						break;
					case 102:
						charIndex=70;
						break;
					case 103:
						charIndex=71;
						break;
					case 104:
						charIndex=72;
						break;
					case 105:
						charIndex=73;
						break;
					case 106:
						charIndex=74;
						break;
					case 107:
						charIndex=75;
						break;
					case 108:
						charIndex=76;
						break;
					case 109:
						charIndex=77;
						break;
					case 110:
						charIndex=78;
						break;
					case 111:
						charIndex=79;
						break;
					case 112:
						charIndex=80;
						break;
					case 113:
						charIndex=81;
						break;
					case 114:
						charIndex=82;
						break;
					case 115:
						charIndex=83;
						break;
					case 116:
						charIndex=84;
						break;
					case 117:
						charIndex=85;
						break;
					case 118:
						charIndex=86;
						break;
					case 119:
						charIndex=87;
						break;
					case 120:
						charIndex=88;
						break;
					case 121:
						charIndex=89;
						break;
					case 122:
						charIndex=90;
						break;
					case 123:
						charIndex=91;
						break;
					case 124:
						charIndex=92;
						break;
					case 125:
						charIndex=93;
						break;
					case 126:
						charIndex=94;
						break;
					// From here on the glyph number is no longer the code minus 32, and each
					// listed char names its own cell. Glyphs 96 to 99 go to codes 161, 171, 187
					// and 191, which are split across this case and the cases below.
					case 161:
						charIndex=96;
						break;
					case 191:
						charIndex=99;
						break;
					// 338 and 339 map to 146 and 145, in reverse order. The pairs 286/287, 350/351
					// and 304/305 take 147 to 148, 149 to 150 and 151 to 152 in code order.
					case 338:
						charIndex=146;
						break;
					case 339:
						charIndex=145;
						break;
					case 304:
						charIndex=151;
						break;
					case 305:
						charIndex=152;
						break;
					case 350:
						charIndex=149;
						break;
					case 351:
						charIndex=150;
						break;
					case 286:
						charIndex=147;
						break;
					case 287:
						charIndex=148;
						break;		
					case 171:
						charIndex=97;
						break;
					case 187:
						charIndex=98;
						break;
					// The listed codes from 192 to 252 take consecutive glyphs 100 to 144 in
					// ascending code order; unlisted codes in that span, such as 195 or 197, fall
					// to the default space.
					case 192:
						charIndex=100;
						break;
					case 193:
						charIndex=101;
						break;
					case 194:
						charIndex=102;
						break;
					case 196:
						charIndex=103;
						break;
					case 199:
						charIndex=104;
						break;
					case 200:
						charIndex=105;
						break;
					case 201:
						charIndex=106;
						break;
					case 202:
						charIndex=107;
						break;
					case 203:
						charIndex=108;
						break;
					case 204:
						charIndex=109;
						break;
					case 205:
						charIndex=110;
						break;
					case 206:
						charIndex=111;
						break;
					case 207:
						charIndex=112;
						break;
					case 209:
						charIndex=113;
						break;
					case 210:
						charIndex=114;
						break;
					case 211:
						charIndex=115;
						break;
					case 212:
						charIndex=116;
						break;
					case 214:
						charIndex=117;
						break;
					case 217:
						charIndex=118;
						break;
					case 218:
						charIndex=119;
						break;
					case 219:
						charIndex=120;
						break;
					case 220:
						charIndex=121;
						break;
					case 223:
						charIndex=122;
						break;
					case 224:
						charIndex=123;
						break;
					case 225:
						charIndex=124;
						break;
					case 226:
						charIndex=125;
						break;
					case 228:
						charIndex=126;
						break;
					case 231:
						charIndex=127;
						break;
					case 232:
						charIndex=128;
						break;
					case 233:
						charIndex=129;
						break;
					case 234:
						charIndex=130;
						break;
					case 235:
						charIndex=131;
						break;
					case 236:
						charIndex=132;
						break;
					case 237:
						charIndex=133;
						break;
					case 238:
						charIndex=134;
						break;
					case 239:
						charIndex=135;
						break;
					case 241:
						charIndex=136;
						break;
					case 242:
						charIndex=137;
						break;
					case 243:
						charIndex=138;
						break;
					case 244:
						charIndex=139;
						break;
					case 246:
						charIndex=140;
						break;
					case 249:
						charIndex=141;
						break;
					case 250:
						charIndex=142;
						break;
					case 251:
						charIndex=143;
						break;
					case 252:
						charIndex=144;
						break;
					case 169: //Copyright
						charIndex=154;
						break;
					case 174: //Registered
						charIndex=153;
						break;
					// Any other char, including control chars, measures as a space.
					default:
						charIndex=0;
						break;
				}
			}
			// charIndex is at most 13 in compact mode and 155 otherwise, within the 14 or 160
			// entries each constructor allocates.
			width+=_width[charIndex]+_spacing;
		}
		return width;
	}


	/**
	 * Draws st on one horizontal line, with the top-left of the first glyph at (x, y); unmapped
	 * chars such as a newline draw as a space. Each glyph is copied from its cell at its measured
	 * width and full cell height, then x_offset moves on by that width plus _spacing.
	 */
	public final void drawText(String st, int x, int y)
	{
		// Distance from x to the left edge of the next glyph.
		int x_offset=0;
		// Declared outside the loop and reused on each pass; every switch path, the default
		// included, assigns it before use.
		int charIndex=0;

		for (int i=0; i<st.length(); i++)
		{
			
			// _compact is tested for each char, but it keeps the value set at construction.
			if (_compact) {
				// Same compact table as measureWidth, so the same chars fall to the space.
				switch(st.charAt(i)) {
					case 32:
						charIndex=0;
						break;
					case 43:
						charIndex=12;
						break;
					case 45:
						charIndex=13;
						break;
					case 48:
						charIndex=1;
						break;
					case 49:
						charIndex=2;
						break;
					case 50:
						charIndex=3;
						break;
					case 51:
						charIndex=4;
						break;
					case 52:
						charIndex=5;
						break;
					case 53:
						charIndex=6;
						break;
					case 54:
						charIndex=7;
						break;
					case 55:
						charIndex=8;
						break;
					case 56:
						charIndex=9;
						break;
					case 57:
						charIndex=10;
						break;
					case 58:
						charIndex=11;
						break;
					default:
						charIndex=0;
						break;
				}
				// Compact glyphs come from source row 0. Transform 0 copies without rotation, and
				// MIDP treats anchor 0 as TOP|LEFT, so (x + x_offset, y) is the glyph's top-left
				// corner.
				_g.drawRegion(_image, _x[charIndex],0,_width[charIndex],sub_height, 0, x + x_offset,y,0);
				// Same advance as measureWidth, which keeps drawn and measured widths equal.
				x_offset+=_width[charIndex]+_spacing;
			}
			else {				
				// Same full table as measureWidth; a char added to one of the eight table copies
				// needs the same entry in the others, or widths and drawing disagree.
				switch(st.charAt(i)) {
					case 153://TM
					case 8482:
						charIndex=155;
						break;
					case 32:
						charIndex=0;
						break;
					case 33:
						charIndex=1;
						break;
					case 34:
						charIndex=2;
						break;
					case 35:
						charIndex=3;
						break;
					case 36:
						charIndex=4;
						break;
					case 37:
						charIndex=5;
						break;
					case 38:
						charIndex=6;
						break;
					case 39:
						charIndex=7;
						break;
					case 40:
						charIndex=8;
						break;
					case 41:
						charIndex=9;
						break;
					case 42:
						charIndex=10;
						break;
					case 43:
						charIndex=11;
						break;
					case 44:
						charIndex=12;
						break;
					case 45:
						charIndex=13;
						break;
					case 46:
						charIndex=14;
						break;
					case 47:
						charIndex=15;
						break;
					case 48:
						charIndex=16;
						break;
					case 49:
						charIndex=17;
						break;
					case 50:
						charIndex=18;
						break;
					case 51:
						charIndex=19;
						break;
					case 52:
						charIndex=20;
						break;
					case 53:
						charIndex=21;
						break;
					case 54:
						charIndex=22;
						break;
					case 55:
						charIndex=23;
						break;
					case 56:
						charIndex=24;
						break;
					case 57:
						charIndex=25;
						break;
					case 58:
						charIndex=26;
						break;
					case 59:
						charIndex=27;
						break;
					case 60:
						charIndex=28;
						break;
					case 61:
						charIndex=29;
						break;
					case 62:
						charIndex=30;
						break;
					case 63:
						charIndex=31;
						break;
					case 64:
						charIndex=32;
						break;
					case 65:
						charIndex=33;
						break;
					case 66:
						charIndex=34;
						break;
					case 67:
						charIndex=35;
						break;
					case 68:
						charIndex=36;
						break;
					case 69:
						charIndex=37;
						break;
					case 70:
						charIndex=38;
						break;
					case 71:
						charIndex=39;
						break;
					case 72:
						charIndex=40;
						break;
					case 73:
						charIndex=41;
						break;
					case 74:
						charIndex=42;
						break;
					case 75:
						charIndex=43;
						break;
					case 76:
						charIndex=44;
						break;
					case 77:
						charIndex=45;
						break;
					case 78:
						charIndex=46;
						break;
					case 79:
						charIndex=47;
						break;
					case 80:
						charIndex=48;
						break;
					case 81:
						charIndex=49;
						break;
					case 82:
						charIndex=50;
						break;
					case 83:
						charIndex=51;
						break;
					case 84:
						charIndex=52;
						break;
					case 85:
						charIndex=53;
						break;
					case 86:
						charIndex=54;
						break;
					case 87:
						charIndex=55;
						break;
					case 88:
						charIndex=56;
						break;
					case 89:
						charIndex=57;
						break;
					case 90:
						charIndex=58;
						break;
					case 91:
						charIndex=59;
						break;
					case 92:
						charIndex=60;
						break;
					case 93:
						charIndex=61;
						break;
					case 94:
						charIndex=62;
						break;
					case 95:
						charIndex=63;
						break;
					case 96:
						charIndex=64;
						break;
					case 97:
						charIndex=65;
						break;
					case 98:
						charIndex=66;
						break;
					case 99:
						charIndex=67;
						break;
					case 100:
						charIndex=68;
						break;
					case 101:
						charIndex=69;
						break;
					case 102:
						charIndex=70;
						break;
					case 103:
						charIndex=71;
						break;
					case 104:
						charIndex=72;
						break;
					case 105:
						charIndex=73;
						break;
					case 106:
						charIndex=74;
						break;
					case 107:
						charIndex=75;
						break;
					case 108:
						charIndex=76;
						break;
					case 109:
						charIndex=77;
						break;
					case 110:
						charIndex=78;
						break;
					case 111:
						charIndex=79;
						break;
					case 112:
						charIndex=80;
						break;
					case 113:
						charIndex=81;
						break;
					case 114:
						charIndex=82;
						break;
					case 115:
						charIndex=83;
						break;
					case 116:
						charIndex=84;
						break;
					case 117:
						charIndex=85;
						break;
					case 118:
						charIndex=86;
						break;
					case 119:
						charIndex=87;
						break;
					case 120:
						charIndex=88;
						break;
					case 121:
						charIndex=89;
						break;
					case 122:
						charIndex=90;
						break;
					case 123:
						charIndex=91;
						break;
					case 124:
						charIndex=92;
						break;
					case 125:
						charIndex=93;
						break;
					case 126:
						charIndex=94;
						break;
					// As in measureWidth, glyph 96 starts the cells that do not follow ASCII
					// order.
					case 161:
						charIndex=96;
						break;
					case 191:
						charIndex=99;
						break;
					case 338:
						charIndex=146;
						break;
					case 339:
						charIndex=145;
						break;
					case 304:
						charIndex=151;
						break;
					case 305:
						charIndex=152;
						break;
					case 350:
						charIndex=149;
						break;
					case 351:
						charIndex=150;
						break;
					case 286:
						charIndex=147;
						break;
					case 287:
						charIndex=148;
						break;		
					case 171:
						charIndex=97;
						break;
					case 187:
						charIndex=98;
						break;
					case 192:
						charIndex=100;
						break;
					case 193:
						charIndex=101;
						break;
					case 194:
						charIndex=102;
						break;
					case 196:
						charIndex=103;
						break;
					case 199:
						charIndex=104;
						break;
					case 200:
						charIndex=105;
						break;
					case 201:
						charIndex=106;
						break;
					case 202:
						charIndex=107;
						break;
					case 203:
						charIndex=108;
						break;
					case 204:
						charIndex=109;
						break;
					case 205:
						charIndex=110;
						break;
					case 206:
						charIndex=111;
						break;
					case 207:
						charIndex=112;
						break;
					case 209:
						charIndex=113;
						break;
					case 210:
						charIndex=114;
						break;
					case 211:
						charIndex=115;
						break;
					case 212:
						charIndex=116;
						break;
					case 214:
						charIndex=117;
						break;
					case 217:
						charIndex=118;
						break;
					case 218:
						charIndex=119;
						break;
					case 219:
						charIndex=120;
						break;
					case 220:
						charIndex=121;
						break;
					case 223:
						charIndex=122;
						break;
					case 224:
						charIndex=123;
						break;
					case 225:
						charIndex=124;
						break;
					case 226:
						charIndex=125;
						break;
					case 228:
						charIndex=126;
						break;
					case 231:
						charIndex=127;
						break;
					case 232:
						charIndex=128;
						break;
					case 233:
						charIndex=129;
						break;
					case 234:
						charIndex=130;
						break;
					case 235:
						charIndex=131;
						break;
					case 236:
						charIndex=132;
						break;
					case 237:
						charIndex=133;
						break;
					case 238:
						charIndex=134;
						break;
					case 239:
						charIndex=135;
						break;
					case 241:
						charIndex=136;
						break;
					case 242:
						charIndex=137;
						break;
					case 243:
						charIndex=138;
						break;
					case 244:
						charIndex=139;
						break;
					case 246:
						charIndex=140;
						break;
					case 249:
						charIndex=141;
						break;
					case 250:
						charIndex=142;
						break;
					case 251:
						charIndex=143;
						break;
					case 252:
						charIndex=144;
						break;
					case 169: //Copyright
						charIndex=154;
						break;
					case 174: //Registered
						charIndex=153;
						break;
					default:
						charIndex=0;
						break;
				}
				// Full-table glyphs read their cell's row from _y. Example: glyph 35 in a 16-pixel
				// grid copies the 16-high region at (48, 32), cropped to its measured width.
				_g.drawRegion(_image, _x[charIndex],_y[charIndex],_width[charIndex],sub_height, 0, x + x_offset,y,0);
				// After the loop, x_offset equals measureWidth(st) for the same string.
				x_offset+=_width[charIndex]+_spacing;
			}
		}
	}

	/**
	 * Draws the string with each glyph rotated 90 degrees clockwise,
	 * advancing downwards from the point of origin.
	 *
	 * @param st String to draw
	 * @param x Left edge of the rotated text
	 * @param y Top of the first character
	 */
	public final void drawTextRotatedCw(String st, int x, int y)
	{
		// Distance down from y to the top of the next rotated glyph; it grows by each glyph's
		// width plus spacing.
		int y_offset=0;
		// Shifts x left by sub_height minus _height. Both constructors set these equal, so the
		// shift is zero unless a caller changes the public _height. Example: sub_height 16 with
		// _height set to 12 moves x left by 4.
		x=x-(sub_height-_height);
		int charIndex=0;
		// Glyphs stack top to bottom in string order, with no wrapping or line breaks.
		for (int i=0; i<st.length(); i++)
		{			
			if (_compact) {
				// Same compact table as measureWidth and drawText.
				switch(st.charAt(i)) {
					case 32:
						charIndex=0;
						break;
					case 43:
						charIndex=12;
						break;
					case 45:
						charIndex=13;
						break;
					case 48:
						charIndex=1;
						break;
					case 49:
						charIndex=2;
						break;
					case 50:
						charIndex=3;
						break;
					case 51:
						charIndex=4;
						break;
					case 52:
						charIndex=5;
						break;
					case 53:
						charIndex=6;
						break;
					case 54:
						charIndex=7;
						break;
					case 55:
						charIndex=8;
						break;
					case 56:
						charIndex=9;
						break;
					case 57:
						charIndex=10;
						break;
					case 58:
						charIndex=11;
						break;
					default:
						charIndex=0;
						break;
				}
				// TRANS_ROT90 turns the region so the glyph covers sub_height columns and _width
				// rows. With anchor 0 (top-left), its top-left corner lands at (x, y + y_offset),
				// so glyphs stack downward from y.
				_g.drawRegion(_image, _x[charIndex], 0, _width[charIndex], sub_height, Sprite.TRANS_ROT90, x, y + y_offset, 0);
				// Example: widths 5 then 6 with spacing 1 put the second glyph's top at y+6 and
				// the point after it at y+13, the same total measureWidth returns.
				y_offset+=_width[charIndex]+_spacing;
			}
			else
			{
				// Same full table as the other methods, laid out with the brace on its own line.
				switch(st.charAt(i))
				{
					case 153://TM
					case 8482:
						charIndex=155;
						break;
					case 32:
						charIndex=0;
						break;
					case 33:
						charIndex=1;
						break;
					case 34:
						charIndex=2;
						break;
					case 35:
						charIndex=3;
						break;
					case 36:
						charIndex=4;
						break;
					case 37:
						charIndex=5;
						break;
					case 38:
						charIndex=6;
						break;
					case 39:
						charIndex=7;
						break;
					case 40:
						charIndex=8;
						break;
					case 41:
						charIndex=9;
						break;
					case 42:
						charIndex=10;
						break;
					case 43:
						charIndex=11;
						break;
					case 44:
						charIndex=12;
						break;
					case 45:
						charIndex=13;
						break;
					case 46:
						charIndex=14;
						break;
					case 47:
						charIndex=15;
						break;
					case 48:
						charIndex=16;
						break;
					case 49:
						charIndex=17;
						break;
					case 50:
						charIndex=18;
						break;
					case 51:
						charIndex=19;
						break;
					case 52:
						charIndex=20;
						break;
					case 53:
						charIndex=21;
						break;
					case 54:
						charIndex=22;
						break;
					case 55:
						charIndex=23;
						break;
					case 56:
						charIndex=24;
						break;
					case 57:
						charIndex=25;
						break;
					case 58:
						charIndex=26;
						break;
					case 59:
						charIndex=27;
						break;
					case 60:
						charIndex=28;
						break;
					case 61:
						charIndex=29;
						break;
					case 62:
						charIndex=30;
						break;
					case 63:
						charIndex=31;
						break;
					case 64:
						charIndex=32;
						break;
					case 65:
						charIndex=33;
						break;
					case 66:
						charIndex=34;
						break;
					case 67:
						charIndex=35;
						break;
					case 68:
						charIndex=36;
						break;
					case 69:
						charIndex=37;
						break;
					case 70:
						charIndex=38;
						break;
					case 71:
						charIndex=39;
						break;
					case 72:
						charIndex=40;
						break;
					case 73:
						charIndex=41;
						break;
					case 74:
						charIndex=42;
						break;
					case 75:
						charIndex=43;
						break;
					case 76:
						charIndex=44;
						break;
					case 77:
						charIndex=45;
						break;
					case 78:
						charIndex=46;
						break;
					case 79:
						charIndex=47;
						break;
					case 80:
						charIndex=48;
						break;
					case 81:
						charIndex=49;
						break;
					case 82:
						charIndex=50;
						break;
					case 83:
						charIndex=51;
						break;
					case 84:
						charIndex=52;
						break;
					case 85:
						charIndex=53;
						break;
					case 86:
						charIndex=54;
						break;
					case 87:
						charIndex=55;
						break;
					case 88:
						charIndex=56;
						break;
					case 89:
						charIndex=57;
						break;
					case 90:
						charIndex=58;
						break;
					case 91:
						charIndex=59;
						break;
					case 92:
						charIndex=60;
						break;
					case 93:
						charIndex=61;
						break;
					case 94:
						charIndex=62;
						break;
					case 95:
						charIndex=63;
						break;
					case 96:
						charIndex=64;
						break;
					case 97:
						charIndex=65;
						break;
					case 98:
						charIndex=66;
						break;
					case 99:
						charIndex=67;
						break;
					case 100:
						charIndex=68;
						break;
					case 101:
						charIndex=69;
						break;
					case 102:
						charIndex=70;
						break;
					case 103:
						charIndex=71;
						break;
					case 104:
						charIndex=72;
						break;
					case 105:
						charIndex=73;
						break;
					case 106:
						charIndex=74;
						break;
					case 107:
						charIndex=75;
						break;
					case 108:
						charIndex=76;
						break;
					case 109:
						charIndex=77;
						break;
					case 110:
						charIndex=78;
						break;
					case 111:
						charIndex=79;
						break;
					case 112:
						charIndex=80;
						break;
					case 113:
						charIndex=81;
						break;
					case 114:
						charIndex=82;
						break;
					case 115:
						charIndex=83;
						break;
					case 116:
						charIndex=84;
						break;
					case 117:
						charIndex=85;
						break;
					case 118:
						charIndex=86;
						break;
					case 119:
						charIndex=87;
						break;
					case 120:
						charIndex=88;
						break;
					case 121:
						charIndex=89;
						break;
					case 122:
						charIndex=90;
						break;
					case 123:
						charIndex=91;
						break;
					case 124:
						charIndex=92;
						break;
					case 125:
						charIndex=93;
						break;
					case 126:
						charIndex=94;
						break;
					case 161:
						charIndex=96;
						break;
					case 191:
						charIndex=99;
						break;
					case 338:
						charIndex=146;
						break;
					case 339:
						charIndex=145;
						break;
					case 304:
						charIndex=151;
						break;
					case 305:
						charIndex=152;
						break;
					case 350:
						charIndex=149;
						break;
					case 351:
						charIndex=150;
						break;
					case 286:
						charIndex=147;
						break;
					case 287:
						charIndex=148;
						break;		
					case 171:
						charIndex=97;
						break;
					case 187:
						charIndex=98;
						break;
					case 192:
						charIndex=100;
						break;
					case 193:
						charIndex=101;
						break;
					case 194:
						charIndex=102;
						break;
					case 196:
						charIndex=103;
						break;
					case 199:
						charIndex=104;
						break;
					case 200:
						charIndex=105;
						break;
					case 201:
						charIndex=106;
						break;
					case 202:
						charIndex=107;
						break;
					case 203:
						charIndex=108;
						break;
					case 204:
						charIndex=109;
						break;
					case 205:
						charIndex=110;
						break;
					case 206:
						charIndex=111;
						break;
					case 207:
						charIndex=112;
						break;
					case 209:
						charIndex=113;
						break;
					case 210:
						charIndex=114;
						break;
					case 211:
						charIndex=115;
						break;
					case 212:
						charIndex=116;
						break;
					case 214:
						charIndex=117;
						break;
					case 217:
						charIndex=118;
						break;
					case 218:
						charIndex=119;
						break;
					case 219:
						charIndex=120;
						break;
					case 220:
						charIndex=121;
						break;
					case 223:
						charIndex=122;
						break;
					case 224:
						charIndex=123;
						break;
					case 225:
						charIndex=124;
						break;
					case 226:
						charIndex=125;
						break;
					case 228:
						charIndex=126;
						break;
					case 231:
						charIndex=127;
						break;
					case 232:
						charIndex=128;
						break;
					case 233:
						charIndex=129;
						break;
					case 234:
						charIndex=130;
						break;
					case 235:
						charIndex=131;
						break;
					case 236:
						charIndex=132;
						break;
					case 237:
						charIndex=133;
						break;
					case 238:
						charIndex=134;
						break;
					case 239:
						charIndex=135;
						break;
					case 241:
						charIndex=136;
						break;
					case 242:
						charIndex=137;
						break;
					case 243:
						charIndex=138;
						break;
					case 244:
						charIndex=139;
						break;
					case 246:
						charIndex=140;
						break;
					case 249:
						charIndex=141;
						break;
					case 250:
						charIndex=142;
						break;
					case 251:
						charIndex=143;
						break;
					case 252:
						charIndex=144;
						break;
					case 169: //Copyright
						charIndex=154;
						break;
					case 174: //Registered
						charIndex=153;
						break;
					default:
						charIndex=0;
						break;
				}
				// Same rotation and placement as the compact branch, with the source row read from
				// _y.
				_g.drawRegion(_image, _x[charIndex],_y[charIndex], _width[charIndex], sub_height, Sprite.TRANS_ROT90, x, y + y_offset, 0);
				// The vertical advance uses the glyph's width, because after the rotation the
				// width runs down the screen.
				y_offset+=_width[charIndex]+_spacing;
			}
		}
	}

	/**
	 * Draws the string with each glyph rotated 90 degrees counterclockwise,
	 * advancing upwards from the point of origin.
	 *
	 * @param st String to draw
	 * @param x Left edge of the rotated text
	 * @param y Bottom of the first character
	 */
	public final void drawTextRotatedCcw(String st, int x, int y)
	{
		// Distance up from y. Unlike in drawTextRotatedCw, it is advanced before each draw,
		// because the top-left anchor needs the rotated glyph's top edge, which lies the full
		// running total above y.
		int y_offset=0;
		int charIndex=0;
		// Glyphs stack bottom to top in string order, so the first char sits lowest.
		for (int i=0; i<st.length(); i++)
		{
			if (_compact) {
				// Same compact table as the other methods.
				switch(st.charAt(i)) {
					case 32:
						charIndex=0;
						break;
					case 43:
						charIndex=12;
						break;
					case 45:
						charIndex=13;
						break;
					case 48:
						charIndex=1;
						break;
					case 49:
						charIndex=2;
						break;
					case 50:
						charIndex=3;
						break;
					case 51:
						charIndex=4;
						break;
					case 52:
						charIndex=5;
						break;
					case 53:
						charIndex=6;
						break;
					case 54:
						charIndex=7;
						break;
					case 55:
						charIndex=8;
						break;
					case 56:
						charIndex=9;
						break;
					case 57:
						charIndex=10;
						break;
					case 58:
						charIndex=11;
						break;
					default:
						charIndex=0;
						break;
				}
				// Example: a first glyph 5 wide with spacing 1 sets y_offset to 6, so its top is
				// at y-6 and it fills rows y-6 to y-2, leaving the spacing row at y-1 below it.
				y_offset+=(_width[charIndex]+_spacing);
				// TRANS_ROT270 turns the glyph the other way, so its first source column ends up
				// at the bottom; x gets no shift here, unlike in drawTextRotatedCw.
				_g.drawRegion(_image, _x[charIndex], 0, _width[charIndex], sub_height, Sprite.TRANS_ROT270, x, y - y_offset, 0);
			}
			else
			{
				// Same full table as the other methods.
				switch(st.charAt(i))
				{
					case 153://TM
					case 8482:
						charIndex=155;
						break;
					case 32:
						charIndex=0;
						break;
					case 33:
						charIndex=1;
						break;
					case 34:
						charIndex=2;
						break;
					case 35:
						charIndex=3;
						break;
					case 36:
						charIndex=4;
						break;
					case 37:
						charIndex=5;
						break;
					case 38:
						charIndex=6;
						break;
					case 39:
						charIndex=7;
						break;
					case 40:
						charIndex=8;
						break;
					case 41:
						charIndex=9;
						break;
					case 42:
						charIndex=10;
						break;
					case 43:
						charIndex=11;
						break;
					case 44:
						charIndex=12;
						break;
					case 45:
						charIndex=13;
						break;
					case 46:
						charIndex=14;
						break;
					case 47:
						charIndex=15;
						break;
					case 48:
						charIndex=16;
						break;
					case 49:
						charIndex=17;
						break;
					case 50:
						charIndex=18;
						break;
					case 51:
						charIndex=19;
						break;
					case 52:
						charIndex=20;
						break;
					case 53:
						charIndex=21;
						break;
					case 54:
						charIndex=22;
						break;
					case 55:
						charIndex=23;
						break;
					case 56:
						charIndex=24;
						break;
					case 57:
						charIndex=25;
						break;
					case 58:
						charIndex=26;
						break;
					case 59:
						charIndex=27;
						break;
					case 60:
						charIndex=28;
						break;
					case 61:
						charIndex=29;
						break;
					case 62:
						charIndex=30;
						break;
					case 63:
						charIndex=31;
						break;
					case 64:
						charIndex=32;
						break;
					case 65:
						charIndex=33;
						break;
					case 66:
						charIndex=34;
						break;
					case 67:
						charIndex=35;
						break;
					case 68:
						charIndex=36;
						break;
					case 69:
						charIndex=37;
						break;
					case 70:
						charIndex=38;
						break;
					case 71:
						charIndex=39;
						break;
					case 72:
						charIndex=40;
						break;
					case 73:
						charIndex=41;
						break;
					case 74:
						charIndex=42;
						break;
					case 75:
						charIndex=43;
						break;
					case 76:
						charIndex=44;
						break;
					case 77:
						charIndex=45;
						break;
					case 78:
						charIndex=46;
						break;
					case 79:
						charIndex=47;
						break;
					case 80:
						charIndex=48;
						break;
					case 81:
						charIndex=49;
						break;
					case 82:
						charIndex=50;
						break;
					case 83:
						charIndex=51;
						break;
					case 84:
						charIndex=52;
						break;
					case 85:
						charIndex=53;
						break;
					case 86:
						charIndex=54;
						break;
					case 87:
						charIndex=55;
						break;
					case 88:
						charIndex=56;
						break;
					case 89:
						charIndex=57;
						break;
					case 90:
						charIndex=58;
						break;
					case 91:
						charIndex=59;
						break;
					case 92:
						charIndex=60;
						break;
					case 93:
						charIndex=61;
						break;
					case 94:
						charIndex=62;
						break;
					case 95:
						charIndex=63;
						break;
					case 96:
						charIndex=64;
						break;
					case 97:
						charIndex=65;
						break;
					case 98:
						charIndex=66;
						break;
					case 99:
						charIndex=67;
						break;
					case 100:
						charIndex=68;
						break;
					case 101:
						charIndex=69;
						break;
					case 102:
						charIndex=70;
						break;
					case 103:
						charIndex=71;
						break;
					case 104:
						charIndex=72;
						break;
					case 105:
						charIndex=73;
						break;
					case 106:
						charIndex=74;
						break;
					case 107:
						charIndex=75;
						break;
					case 108:
						charIndex=76;
						break;
					case 109:
						charIndex=77;
						break;
					case 110:
						charIndex=78;
						break;
					case 111:
						charIndex=79;
						break;
					case 112:
						charIndex=80;
						break;
					case 113:
						charIndex=81;
						break;
					case 114:
						charIndex=82;
						break;
					case 115:
						charIndex=83;
						break;
					case 116:
						charIndex=84;
						break;
					case 117:
						charIndex=85;
						break;
					case 118:
						charIndex=86;
						break;
					case 119:
						charIndex=87;
						break;
					case 120:
						charIndex=88;
						break;
					case 121:
						charIndex=89;
						break;
					case 122:
						charIndex=90;
						break;
					case 123:
						charIndex=91;
						break;
					case 124:
						charIndex=92;
						break;
					case 125:
						charIndex=93;
						break;
					case 126:
						charIndex=94;
						break;
					// These non-ASCII cases map to the same cells as in measureWidth.
					case 161:
						charIndex=96;
						break;
					case 191:
						charIndex=99;
						break;
					case 338:
						charIndex=146;
						break;
					case 339:
						charIndex=145;
						break;
					case 304:
						charIndex=151;
						break;
					case 305:
						charIndex=152;
						break;
					case 350:
						charIndex=149;
						break;
					case 351:
						charIndex=150;
						break;
					case 286:
						charIndex=147;
						break;
					case 287:
						charIndex=148;
						break;		
					case 171:
						charIndex=97;
						break;
					case 187:
						charIndex=98;
						break;
					case 192:
						charIndex=100;
						break;
					case 193:
						charIndex=101;
						break;
					case 194:
						charIndex=102;
						break;
					case 196:
						charIndex=103;
						break;
					case 199:
						charIndex=104;
						break;
					case 200:
						charIndex=105;
						break;
					case 201:
						charIndex=106;
						break;
					case 202:
						charIndex=107;
						break;
					case 203:
						charIndex=108;
						break;
					case 204:
						charIndex=109;
						break;
					case 205:
						charIndex=110;
						break;
					case 206:
						charIndex=111;
						break;
					case 207:
						charIndex=112;
						break;
					case 209:
						charIndex=113;
						break;
					case 210:
						charIndex=114;
						break;
					case 211:
						charIndex=115;
						break;
					case 212:
						charIndex=116;
						break;
					case 214:
						charIndex=117;
						break;
					case 217:
						charIndex=118;
						break;
					case 218:
						charIndex=119;
						break;
					case 219:
						charIndex=120;
						break;
					case 220:
						charIndex=121;
						break;
					case 223:
						charIndex=122;
						break;
					case 224:
						charIndex=123;
						break;
					case 225:
						charIndex=124;
						break;
					case 226:
						charIndex=125;
						break;
					case 228:
						charIndex=126;
						break;
					case 231:
						charIndex=127;
						break;
					case 232:
						charIndex=128;
						break;
					case 233:
						charIndex=129;
						break;
					case 234:
						charIndex=130;
						break;
					case 235:
						charIndex=131;
						break;
					case 236:
						charIndex=132;
						break;
					case 237:
						charIndex=133;
						break;
					case 238:
						charIndex=134;
						break;
					case 239:
						charIndex=135;
						break;
					case 241:
						charIndex=136;
						break;
					case 242:
						charIndex=137;
						break;
					case 243:
						charIndex=138;
						break;
					case 244:
						charIndex=139;
						break;
					case 246:
						charIndex=140;
						break;
					case 249:
						charIndex=141;
						break;
					case 250:
						charIndex=142;
						break;
					case 251:
						charIndex=143;
						break;
					case 252:
						charIndex=144;
						break;
					case 169: //Copyright
						charIndex=154;
						break;
					case 174: //Registered
						charIndex=153;
						break;
					default:
						charIndex=0;
						break;
				}
				// Same advance as measureWidth, so for a string measured at W, the last glyph's
				// top ends at y-W.
				y_offset+=_width[charIndex]+_spacing;
				// Full-table glyphs read their source row from _y, as in drawText; rotation and
				// placement match the compact branch above.
				_g.drawRegion(_image, _x[charIndex], _y[charIndex], _width[charIndex], sub_height, Sprite.TRANS_ROT270, x, y - y_offset, 0);
			}
		}
	}
}
