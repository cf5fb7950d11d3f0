package fm.icelink.webrtc;

import fm.ArrayExtensions;
import fm.BitAssistant;
import fm.ByteCollection;
import fm.MathAssistant;

import java.util.ArrayList;

/**
 * Encapsulates Google data packet packetization logic.
 */
public class GoogleDataPacket
{
	public static int _maxPacketSize = 1050;

	private static byte _zeroByte = (byte)0x00;
	private static byte[] _reservedBytes = new byte[] { _zeroByte, _zeroByte, _zeroByte, _zeroByte };

	private boolean _startOfPartition;
	private boolean _endOfPartition;
	private byte[] _payload;

	/**
	 * Depacketize a message from a set of packets.
	 * @param packets Packets to depacketize.
	 * @return Byte array representing message.
	 */
	public static byte[] depacketize(GoogleDataPacket[] packets)
	{
		int totalLength = 0;
		for (GoogleDataPacket packet : packets)
		{
			// Payloads are concatenated in array order. Start and end flags are not checked.
			totalLength += ArrayExtensions.getLength(packet.getPayload());
		}

		byte[] message = new byte[totalLength];

		int index = 0;
		for (GoogleDataPacket packet : packets)
		{
			BitAssistant.copy(packet.getPayload(), 0, message, index, ArrayExtensions.getLength(packet.getPayload()));
			index += ArrayExtensions.getLength(packet.getPayload());
		}

		return message;
	}

	/**
	 * Get this Google Data packet encoded into bytes.
	 * @return Array of bytes.
	 */
	public byte[] getBytes()
	{
		return getBytes(this);
	}

	/**
	 * Get a Google Data packet encoded into bytes.
	 * @param packet Google Data packet.
	 * @return Array of bytes.
	 */
	public static byte[] getBytes(GoogleDataPacket packet)
	{
		ByteCollection bytes = new ByteCollection();
		// The header is four zero bytes followed by a flag byte. Bit 0x20 is always set, 0x01
		// marks start and 0x02 marks end, making 5 header bytes in all.
		bytes.addRange(_reservedBytes);
		byte dataByte = (byte)0x20;

		if (packet.getStartOfPartition())
		{
			dataByte = (byte)(dataByte | 0x01);
		}

		if (packet.getEndOfPartition())
		{
			dataByte = (byte)(dataByte | 0x02);
		}

		bytes.add(dataByte);
		bytes.addRange(packet.getPayload());
		return bytes.toArray();
	}

	/**
	 * Get the end of partition flag.
	 * @return Whether or not packet is end of partition.
	 */
	public boolean getEndOfPartition()
	{
		return _endOfPartition;
	}

	/**
	 * Get the payload bytes.
	 * @return The payload bytes.
	 */
	public byte[] getPayload()
	{
		return _payload;
	}

	/**
	 * Get the start of partition flag.
	 * @return Whether or not packet is start of partition.
	 */
	public boolean getStartOfPartition()
	{
		return _startOfPartition;
	}

	/**
	 * Packetize bytes into Google Data packets.
	 * @param bytes Bytes to packetize/fragment.
	 * @return Array of Google Data packets.
	 */
	public static GoogleDataPacket[] packetize(byte[] bytes)
	{
		ArrayList<GoogleDataPacket> packets = new ArrayList<GoogleDataPacket>();
		// 1050-byte packets less the 5-byte header
		int maxPayloadSize = 1045;
		// The payload limit is 1045 bytes, so 2092 bytes gives 3 packets with a base size of 697
		// and 1 byte of excess. The payloads are 698, 697 and 697 bytes.
		int packetCount = (int)MathAssistant.ceil((double)ArrayExtensions.getLength(bytes) / maxPayloadSize);
		// Empty input still yields one packet with an empty payload, flagged as both start and
		// end.
		if (packetCount == 0) { packetCount = 1; }
		int packetBaseSize = ArrayExtensions.getLength(bytes) / packetCount;
		int packetExcess = ArrayExtensions.getLength(bytes) - (packetCount * packetBaseSize);

		int index = 0;
		for (int p = 0; p < packetCount; p++)
		{
			int currentPacketSize;
			// The first packetExcess packets take one extra byte, so packet sizes differ by at
			// most one.
			if (p < packetExcess)
			{
				currentPacketSize = packetBaseSize + 1;
			}
			else
			{
				currentPacketSize = packetBaseSize;
			}

			GoogleDataPacket packet = new GoogleDataPacket();
			packet.setStartOfPartition(p == 0);
			packet.setEndOfPartition(p == packetCount - 1);
			packet.setPayload(BitAssistant.subArray(bytes, index, currentPacketSize));

			packets.add(packet);
			index += currentPacketSize;
		}

		return packets.toArray(new GoogleDataPacket[0]);
	}

	/**
	 * Parse a Google data packet from a set of bytes. The bytes should represent a single,
	 * valid, Google data packet.
	 * @param bytes Packet byte representation.
	 * @return Parsed packet, or null if there are fewer than 5 bytes.
	 */
	public static GoogleDataPacket parseBytes(byte[] bytes)
	{
		// Input shorter than the 5-byte header cannot be parsed. The reserved bytes and bit 0x20
		// are ignored when reading.
		if (ArrayExtensions.getLength(bytes) < 5)
		{
			return null;
		}

		GoogleDataPacket packet = new GoogleDataPacket();

		byte flags = bytes[4];

		if ((flags & (byte)0x01) == (byte)0x01)
		{
			packet.setStartOfPartition(true);
		}

		if ((flags & (byte)0x02) == (byte)0x02)
		{
			packet.setEndOfPartition(true);
		}

		packet.setPayload(BitAssistant.subArray(bytes, 5));

		return packet;
	}

	/**
	 * Set the end of partition flag.
	 * @param value Flag value to set.
	 */
	public void setEndOfPartition(boolean value)
	{
		_endOfPartition = value;
	}

	/**
	 * Set the payload bytes.
	 * @param value Array of bytes.
	 */
	public void setPayload(byte[] value)
	{
		_payload = value;
	}

	/**
	 * Set the start of partition flag.
	 * @param value Flag value to set.
	 */
	public void setStartOfPartition(boolean value)
	{
		_startOfPartition = value;
	}
}
