/*
 * Presents JVM memory and collector figures as an indexed table. Indices 0 to 2 are heap used, max
 * and committed, and indices 3 to 5 the same for non-heap memory. From index 6, each collector
 * takes a count and time pair, followed by a total pair when there are several collectors. Names,
 * values and sizes are looked up by the same index and read the static beans held by f.
 */
package app.text.xml;

import app.net.ValueTable;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.MemoryUsage;

/**
 * values read from the JVM memory bean and the garbage collector beans:
 * heap and non-heap used/max/committed, then count and time per collector,
 * then the totals over all collectors.
 */
public final class JdkStats implements ValueTable {

	@Override
	public final String getName() {
		return "jdk";
	}
	@Override
	public final int getCount() {
		
		// With three collectors: 6 + (3+1)*2 = 14 entries. With one collector, its pair alone
		// gives 8, and with none only the six memory entries remain.
		switch(f.gcBeans.length){
		case 0: return 6;
		case 1: return 8;
		default:
			return 6+(f.gcBeans.length + 1 /*for total*/) * 2;
		}
	}

	@Override
	public final String getNameAt(int n) {
		switch(n){
		case 0:
			return "heap.used";
		case 1:
			return "heap.max";
		case 2:
			return "heap.committed";
		case 3:
			return "perm.used";
		case 4:
			return "perm.max";
		case 5:
			return "perm.committed";
		default:{
			String type;
			// Above 6, the index parity selects count or time, and (n-6)/2 selects the collector.
			// With two collectors, n=9 gives "gc.<second name>.time" and n=10 gives
			// "gc-total.count".
			switch((n-6)%2){
			case 0:
				type = "count";
				break;
			case 1:
				type = "time";
				break;
			default:
				type = String.valueOf(n);
			}
			int gcIdx = (n-6)/2;
			if (gcIdx < f.gcBeans.length){
				return "gc."+f.gcBeans[gcIdx].getName()+"."+type;
			} else {
				//total over all collectors.
				return "gc-total."+type;
			}
			
		}
		}
	}

	@Override
	public final long getOffsetAt(int n) {
		MemoryUsage usage = null;
		
		// Long.MIN_VALUE is returned when no case sets a value, such as for an index below 0.
		long out = Long.MIN_VALUE;
		switch(n){
			case 0:
			case 1:
			case 2:
				usage = f.memoryBean.getHeapMemoryUsage();
				break;
			case 3:
			case 4:
			case 5:
				usage = f.memoryBean.getNonHeapMemoryUsage();
				break;
			default:
				{
					GarbageCollectorMXBean[] beans;
					int gcIdx = (n-6)/2;
					switch((n-6)%2){
					case 0:
						if (gcIdx < f.gcBeans.length){
							return f.gcBeans[gcIdx].getCollectionCount();
						} else {
							//total collector count.
							beans = f.gcBeans;
							out=0;
							for (int i = 0, e = beans.length; i < e; i++) {
								final long number = beans[i].getCollectionCount();
								// Collectors that report a negative count, meaning undefined, are
								// left out of the total; the time total below does the same.
								if (number >= 0) {
									out+=number;
								}
							}
							return out;
						}
					case 1:
						if (gcIdx < f.gcBeans.length){
							return f.gcBeans[gcIdx].getCollectionTime();
						} else {
							//total collection time.
							beans = f.gcBeans;
							out=0; 
							for (int i = 0, e = beans.length; i < e; i++) {
								final long number = beans[i].getCollectionTime();
								if (number >= 0) {
									out+=number;
								} 
							}
							return out;
						}
					default:
						
				}
			}
		}
		if (usage!=null){
			// The six memory indices map onto used, max and committed of whichever usage was read
			// above.
			switch(n){
			case 0:
				//used
				out=usage.getUsed();
				break;
			case 1:
				//max
				out = usage.getMax(); 
				break;
			case 2:
				//commit
				out = usage.getCommitted();
				break;
			case 3:
				out=usage.getUsed();
				break;
			case 4:
				out = usage.getMax(); 
				break;
			case 5:
				out = usage.getCommitted();
				break;
			default:
				throw new RuntimeException(String.valueOf(n));
			}
		}
		return out;
	}
	

	@Override
	public final long getSizeAt(int n) {
		// Sizes are fixed per index: 0 and 3 get the larger value, the other memory indices 96,
		// collector counts 16 and times 48. A negative parity, from an index below 6, leaves 0.
		long out = 0;
		switch(n){
		case 0:
		case 3:
			//4gb plus 96
			out = 4l * 1024l * 1024l * 1024l + 96;
			break;
		case 1:
		case 2:
		case 4:
		case 5:
			out = 96;
			break;
		default:{
			int type = (n-6)%2;
			switch(type){
			case 0:
				out=16;
				break;
			case 1:
				//time
				out=48;
				break;
			}
		}
			
		}
		return out;
	}
	

}
