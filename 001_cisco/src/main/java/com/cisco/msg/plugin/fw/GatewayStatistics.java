package com.cisco.msg.plugin.fw;

/**
 * Publicly exposed Firewall Gateway statistics,
 * leaving the data associated with the RMIDriver
 * to the RMIDriverStatistics
 */
public final class GatewayStatistics
{
	GatewayStatistics(String gatewayName) {
		_gatewayName = gatewayName;
	}
	
	
	/**
	 * Returns the current count of TabularMessages received from the
	 * skeleton.
	 * 
	 * @return The statistic value
	 */
	public int recvdTabularMsgsFromSkel()
	{
		return _recvdTMFromSkel;
	}
	
	/*package m-p*/void incrRecvdTabularMessagesFromSkel()
	{
		// Plain int counters with no locking; after Integer.MAX_VALUE they wrap to negative.
		_recvdTMFromSkel++;		
	}
	
	/**
	 * Returns the current count of TabularMessages sent to the
	 * skeleton.
	 * 
	 * @return The statistic value
	 */
	public int sentTabularMessagesToSkel()
	{
		return _sentTMToSkel;
	}

	/*package m-p*/void incrSentTabularMessagesToSkel()
	{
		_sentTMToSkel++;		
	}
	
	/**
	 * Returns the current count of TabularMessages <b>received</b> from the
	 * plugin.
	 * 
	 * @return The statistic value
	 */
	public int recvdTabularMsgsFromPlugin()
	{
		return _recvdTMFromPlugin;
	}

	/*package m-p*/void incrRecvdTabularMessagesFromPlugin()
	{
		_recvdTMFromPlugin++;		
	}
	
	/**
	 * Returns the current count of TabularMessages <b>sent</b> to the
	 * plugin.
	 * 
	 * @return The statistic value
	 */
	public int sentTabularMessagesToPlugin()
	{
		return _sentTMToPlugin;
	}

	/*package m-p*/void incrSentTabularMessagesToPlugin()
	{
		_sentTMToPlugin++;		
	}
	
	/**
	 * Zeroes all four counters; the gateway name is kept.
	 */
	public void reset() 
	{
		_sentTMToPlugin = 0;
		_recvdTMFromPlugin = 0;
		_sentTMToSkel = 0;
		_recvdTMFromSkel = 0;
	}
	
	/**
	 * Lists counters in flow order: from plugin, to skeleton, from skeleton, to plugin.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Firewall Gateway");
		sb.append("(");
		sb.append(_gatewayName);
		sb.append(") ");
		sb.append("TabularMessage counters: ");
		sb.append("recvd from plugin ");
		sb.append(recvdTabularMsgsFromPlugin());
		sb.append(" sent to skeleton ");
		sb.append(sentTabularMessagesToSkel());
		sb.append(" recvd from skeleton ");
		sb.append(recvdTabularMsgsFromSkel());
		sb.append(" sent to plugin ");
		sb.append(sentTabularMessagesToPlugin());
		return sb.toString();
	}

	private String _gatewayName = null;
	private int _recvdTMFromSkel = 0;
	private int _sentTMToSkel = 0;
	private int _recvdTMFromPlugin = 0;
	private int _sentTMToPlugin = 0;
}
