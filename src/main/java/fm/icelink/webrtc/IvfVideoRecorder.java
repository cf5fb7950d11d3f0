package fm.icelink.webrtc;

import fm.ArrayExtensions;
import fm.DateExtensions;
import fm.Encoding;
import fm.File;
import fm.FileAccess;
import fm.FileStream;
import fm.Global;
import fm.IntegerExtensions;
import fm.ManagedThread;
import fm.StringExtensions;

/**
 * A class representing an IVF VP8 video recorder.
 */
public class IvfVideoRecorder
{
	private File _file;
	private FileStream _fileStream;
	private int _frameCount;
	private int _height;
	private long _lastTimestamp;
	private long _presentationTimestamp;
	private int _width;

	/**
	 * Volatile because write and close may run on different threads.
	 */
	private volatile boolean _keyFrameWritten;
	private volatile boolean _writing = false;
	private volatile boolean _closing = false;

	//---------------------------------------------------------------------------------------------

	private String suffix = StringExtensions.empty;
	/**
	 * The suffix, such as -n, that was added to the filename in order to avoid a
	 * name conflict.
	 * @return The suffix that was added, or an empty string if none was added.
	 */
	public String getSuffix()
	{
		return this.suffix;
	}

	private String path;
	public String getPath()
	{
		return path;
	}

	private String encodingName;
	public String getEncodingName()
	{
		return encodingName;
	}

	private int clockRate;
	public int getClockRate()
	{
		return clockRate;
	}

	//---------------------------------------------------------------------------------------------

	private boolean isVp8;

	//---------------------------------------------------------------------------------------------

	/**
	 * The constructor. This creates a new IVF video recorder using the
	 * specified file path and encoding name.
	 * @param path Path to the recording.
	 * @param encodingName Video encoding name (e.g. "VP8").
	 */
	public IvfVideoRecorder(String path, String encodingName) throws Exception
	{
		this(path, encodingName, 90000);
	}

	/**
	 * The constructor. This creates a new IVF video recorder using the
	 * specified file path, encoding name and clock rate.
	 * @param path Path to the recording.
	 * @param encodingName Video encoding name (e.g. "VP8").
	 * @param clockRate Clock rate (e.g. 90000 for VP8).
	 */
	public IvfVideoRecorder(String path, String encodingName, int clockRate) throws Exception
	{
		// Only VP8 is accepted, compared case-insensitively, so isVp8 is always true once
		// construction succeeds.
		if (!Global.equals(StringExtensions.toLower(encodingName), StringExtensions.toLower(VideoStream.getVp8EncodingName())))
		{
			Exception error = new Exception(StringExtensions.concat("IVF video recorder does not support the '", encodingName, "' codec."));
			throw error;
		}

		isVp8 = true;

		this.path = path;
		this.encodingName = encodingName;
		this.clockRate = clockRate;
	}

	/**
	 * Close the recording file.
	 */
	public void close() throws Exception
	{
		_closing = true;
		// Close first sets _closing and then waits for _writing to clear. performWrite sets
		// _writing and then rechecks _closing. With this order, either close waits for the frame
		// or the frame is skipped.
		while (_writing == true)
		{
			ManagedThread.sleep(1);
		}
		// Requires open() to have been called, since _fileStream is created there.
		updateHeader();
		if (_file != null)
		{
			_file.close();
			_file = null;
		}
	}

	/**
	 * Open a recording file for writing.
	 * @return Full path to the recording file.
	 */
	public String open() throws Exception
	{
		String openPath = getPath();

		_file = new File(openPath);

		int count = 1;
		String localSuffix = "";
		// If "rec.ivf" exists, "rec-1.ivf", "rec-2.ivf" and so on are tried until a free name is
		// found.
		while (_file.exists())
		{
			String extension = getPath().substring(StringExtensions.lastIndexOf(getPath(), "."));
			String basePath = StringExtensions.substring(getPath(), 0, StringExtensions.getLength(getPath()) - StringExtensions.getLength(extension));
			localSuffix = StringExtensions.concat("-", IntegerExtensions.toString(count));
			openPath = StringExtensions.concat(basePath, localSuffix, extension);

			_file = new File(openPath);

			count++;
		}

		// The suffix stays empty when the original path was free.
		suffix = localSuffix;

		_file.open(FileAccess.Write);

		_fileStream = new FileStream(_file);
		_fileStream.setLittleEndian(true);

		// -1 marks that no presentation timestamp has been generated yet, so the first generated
		// one is 0.
		_presentationTimestamp = -1;
		_lastTimestamp = 0;
		_frameCount = 0;
		_width = 0;
		_height = 0;
		_keyFrameWritten = false;

		writeHeader();

		return openPath;
	}

	//---------------------------------------------------------------------------------------------

	/**
	 * Perform a write.
	 * @param frame Frame to write.
	 * @param pts Optional presentation timestamp, or -1 to generate one.
	 */
	private boolean performWrite(byte[] frame, long pts)
	{
		// Skip frames until the first key frame arrives.
		if (!_keyFrameWritten)
		{
			if (isVp8)
			{
				if (!Vp8Padep.isKeyFrame(frame))
				{
					return false;
				}

				_keyFrameWritten = true;
			}
		}

		// Frames are dropped until both dimensions are positive.
		if (_width > 0 && _height > 0 && !_closing)
		{
			_writing = true;
			try
			{
				// Check the closing flag again now that the writing flag is set.
				if (_closing)
				{
					return false;
				}
				writeFrame(frame, pts);
				_frameCount++;
				return true;
			}
			finally
			{
				_writing = false;
			}
		}
		else
		{
			// Waiting for dimensions, or closing.
			return false;
		}
	}

	/**
	 * Update the recording header information.
	 */
	private void updateHeader()
	{
		// The offsets follow writeHeader's 32-byte layout: width at 12, height at 14, frame count
		// at 24.
		_fileStream.write16To(12, _width);
		_fileStream.write16To(14, _height);
		_fileStream.write32To(24, _frameCount);
	}

	/**
	 * Write a frame with an auto-generated presentation timestamp. The dimensions
	 * will be parsed from the frame if possible.
	 * @param frame Frame to write.
	 * @return True if the write was successful.
	 */
	public boolean write(byte[] frame)
	{
		return write(frame, -1);
	}

	/**
	 * Write a frame. The dimensions will be parsed from the frame if possible.
	 * @param frame Frame to write.
	 * @param pts Optional presentation timestamp, or -1 to generate one.
	 * @return True if the write was successful.
	 */
	public boolean write(byte[] frame, long pts)
	{
		if (frame == null)
		{
			return false;
		}

		if (isVp8)
		{
			int width = Vp8Padep.getWidth(frame);
			int height = Vp8Padep.getHeight(frame);
			// Only positive parsed dimensions replace the stored ones, so frames that carry no
			// size keep the last known values.
			if (width > 0 && height > 0)
			{
				_width = width;
				_height = height;
			}
		}
		else
		{
			return false;
		}

		return performWrite(frame, pts);
	}

	/**
	 * Write a frame having a specific resolution.
	 * @param frame Frame to write.
	 * @param width Frame width.
	 * @param height Frame height.
	 */
	public boolean write(byte[] frame, int width, int height)
	{
		return write(frame, width, height, -1);
	}

	/**
	 * Write a frame having a specific resolution.
	 * @param frame Frame to write.
	 * @param width Frame width.
	 * @param height Frame height.
	 * @param pts Optional presentation timestamp, or -1 to generate one.
	 */
	public boolean write(byte[] frame, int width, int height, long pts)
	{
		if (frame == null)
		{
			return false;
		}

		// Explicit dimensions always overwrite the stored ones. A zero or negative value stops
		// frames from being written.
		_width = width;
		_height = height;

		return performWrite(frame, pts);
	}

	/**
	 * Write a frame. Do not call this method.
	 * @param frame Frame to write.
	 * @param pts Optional presentation timestamp, or -1 to generate one.
	 */
	private void writeFrame(byte[] frame, long pts)
	{
		if (pts == -1)
		{
			// ts is used as milliseconds, matching the /1000 below.
			long ts = DateExtensions.getTicks(DateExtensions.getUtcNow()) / 10000;
			if (_presentationTimestamp == -1)
			{
				_presentationTimestamp = 0;
			}
			else
			{
				// The clock-rate ticks are scaled by the elapsed milliseconds. At 90000 Hz, 33 ms
				// later gives 90000 * 33 / 1000 = 2970.
				_presentationTimestamp += this.getClockRate() * (ts - _lastTimestamp) / 1000;
			}
			_lastTimestamp = ts;

			pts = _presentationTimestamp;
		}

		// Each frame record is a 4-byte length and an 8-byte timestamp, both little-endian,
		// followed by the frame bytes.
		_fileStream.write32(ArrayExtensions.getLength(frame));
		_fileStream.write64(pts);
		_fileStream.write(frame);
	}

	/**
	 * Write an IVF header. Do not call this method.
	 */
	private void writeHeader()
	{
		_fileStream.write(Encoding.getUTF8().getBytes("DKIF")); // signature
		_fileStream.write16(0); // version
		// 32 matches the total bytes this method writes.
		_fileStream.write16(32); // length
		_fileStream.write(Encoding.getUTF8().getBytes("VP80")); // fourCc
		_fileStream.write16(0); // width (this will be overwritten at close)
		_fileStream.write16(0); // height (this will be overwritten at close)
		_fileStream.write32(this.getClockRate()); // rate
		// With rate = clockRate and scale 1, timestamps count units of 1/clockRate seconds.
		_fileStream.write32(1L); // scale
		_fileStream.write32(0L); // frame count (this will be overwritten at close)
		_fileStream.write32(0L); // unused
	}
}
