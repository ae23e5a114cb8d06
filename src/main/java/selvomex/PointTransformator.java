package selvomex;

public class PointTransformator {
	
	private SammonPunktmenge punktmenge;
	
	/** Copies of the points as they were when this transformator was created **/
	private SammonPunkt[] orgVal;

	/** 
	 * Creates a new PointTransformator
	 * 
	 * @param sammon The SammonPunktmenge to be transformed
	 */
	public PointTransformator(SammonPunktmenge sammon) {
		this.punktmenge = sammon;
		this.orgVal = new SammonPunkt[sammon.getNumberOfPoints()];
		
		for (int i = 0; i < sammon.getNumberOfPoints(); i++) {
			orgVal[i] = new SammonPunkt(sammon.indexAt(i));
		}
	}
	
	/**
	 * Resets all SammonPunkt to original (x,y,z) values
	 */
	public void reset() {
		for (int i = 0; i < punktmenge.getNumberOfPoints(); i++) {
			SammonPunkt pkt = punktmenge.indexAt(i);
			
			pkt.x = orgVal[i].x;
			pkt.y = orgVal[i].y;
			pkt.z = orgVal[i].z;
		}
	}
	
	public void moveToCenterOfGravity() {
		
		// Working Variables
		double meanX = 0;
		double meanY = 0;
		double meanZ = 0;
		int n = 0;
		SammonPunkt pkt;
		
		// Calculate mean of local coordinates
		for (int i = 0; i < punktmenge.getNumberOfPoints(); i++) {
			pkt = punktmenge.indexAt(i);
			
			if(!pkt.isHidden()) {
				meanX += pkt.x;
				meanY += pkt.y;
				meanZ += pkt.z;
				n++;
			}
		}		
		if(n == 0) {
			return;
		}
		meanX = meanX / n; 
		meanY = meanY / n;
		meanZ = meanZ / n;
		
		// Calculate new local coordinates
		for (int i = 0; i < punktmenge.getNumberOfPoints(); i++) {
			pkt = punktmenge.indexAt(i);
			
			pkt.x = (float) (pkt.x - meanX);
			pkt.y = (float) (pkt.y - meanY);
			pkt.z = (float) (pkt.z - meanZ);
		}
	}
	
	public void transformToSphericalCoordinates() {
		// Working Variables
		double x, y, z = 0;
		SammonPunkt pkt;
		
		for (int i = 0; i < punktmenge.getNumberOfPoints(); i++) {
			pkt = punktmenge.indexAt(i);
			
			if (!pkt.isHidden()) {
				x = pkt.x;
				y = pkt.y;
				z = pkt.z;
				
				// r = Wurzel aus ( x^2 + y^2 + z^2)
				pkt.x = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2)) * 10;
				
				// theta = f(x, y)
				pkt.y = (float) ((y >= 0) ? Math.acos(x/(Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)))) : 2*Math.PI-(Math.acos(x/Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)))));
				
				// phi = Pi/2 - arctan (z / Wurzel aus (x^2 + y^2))
				pkt.z = (float) (Math.PI/2 - (Math.atan(z/Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)))));
			}
		}
	}
	
	public static SammonPunktmenge interpolateLinear(SammonPunktmenge a, SammonPunktmenge b, double interpolationWeightA, double interpolationWeightB) {
		SammonPunktmenge revan = new SammonPunktmenge(a);
		SammonPunkt one, two;
		
		for (int i = 0; i < revan.getNumberOfPoints(); i++) {
			one = revan.indexAt(i);
			two = b.indexAt(i);
			 
			one.x = (float)(interpolationWeightA * one.x + interpolationWeightB * two.x);
			one.y = (float)(interpolationWeightA * one.y + interpolationWeightB * two.y);
			one.z = (float)(interpolationWeightA * one.z + interpolationWeightB * two.z);	
		}
		
		return revan;
	}
	
}
