/*
 * On each repeat while the record is flagged as recording, reads an amplitude into its bounded
 * queue and passes the callback a copied list; returning the flag ends repeats once recording
 * stops.
 */
package net.velvilia.util;

class AmrSampleCallback implements IRepeatCallback {

	AmrRecord.AMRRecordCallback callback;
	AmrRecord amrRecord;
	@Override
	public void onStart() {

	}

	@Override
	public boolean onRepeat(int count, long elapsed) {
		if(amrRecord.recording){
			int amplitude = amrRecord.readAmplitude();
			amrRecord.amplitudes.add(amplitude);
			callback.onAmplitudes(amrRecord.amplitudes.toList());
		}
		return amrRecord.recording;
	}
	
}
