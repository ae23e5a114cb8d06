package DradeNor;


public class PointTransformator{
	
	private SammonPunktmenge punktmenge; //Punktmenge, auf die die Transformationen angewandt werden sollen
	private SammonPunkt[] orgVal;
    
    /**
    * constructor for creating a point transformator object
    * saves the coordinates of all points (needed for reset-method)
    */
    public PointTransformator(SammonPunktmenge sammon){
    	punktmenge = sammon;
    	orgVal = new SammonPunkt[sammon.getNumberOfPoints()];
    	for(int i=0;i<sammon.getNumberOfPoints();i++)
    		orgVal[i] = new SammonPunkt(sammon.indexAt(i));
    }
    
    
    /**
    * resets the point configuration to it's original (created in constructor)
    */
    public void reset(){
    	SammonPunkt pkt;
    	for(int i=0;i<punktmenge.getNumberOfPoints();i++){
    		pkt = punktmenge.indexAt(i);
    		pkt.x = orgVal[i].x;
    		pkt.y = orgVal[i].y;
    		pkt.z = orgVal[i].z;
    	}
    }
	
	
    
    /**
    * shifts the coordinate-origin to the configuration's center of mass
    * the points stay visible in same relative positions.
    */
    public void moveToCenterOfGravity(){
    	double meanX=0,meanY=0,meanZ=0;
    	int n=0;
    	SammonPunkt pkt;
    	for(int i=0;i<punktmenge.getNumberOfPoints();i++){
    		pkt = punktmenge.indexAt(i);
    		if(!pkt.isHidden()){
    			meanX += pkt.x;
    			meanY += pkt.y;
    			meanZ += pkt.z;
    			n++;
    		}
    	}
    	if(n==0)
    		return;
    	meanX /= n;
    	meanY /= n;
    	meanZ /= n;
    	
    	for(int i=0;i<punktmenge.getNumberOfPoints();i++){
    		pkt = punktmenge.indexAt(i);
    		pkt.x -= meanX;
    		pkt.y -= meanY;
    		pkt.z -= meanZ;
    	}
    }
    
    
    
    /**
    * points get transformed to spherical coordinates. they stay in the same place, but get
    * their new position described by 'radius','azimuth-angle', and 'elevation angle'
    */
    public void transformToSphericalCoordinates(){
    	SammonPunkt pkt;
    	double oldX,oldY,oldZ = 0;
    	for(int i=0;i<punktmenge.getNumberOfPoints();i++){
    		pkt = punktmenge.indexAt(i);
    		if(!pkt.isHidden()){
    			oldX = pkt.x;
				oldY = pkt.y;
				oldZ = pkt.z;
    			//Abstand
    			pkt.x = (float)Math.sqrt(Math.pow(oldX,2.0) + Math.pow(oldY,2.0) + Math.pow(oldZ,2.0))*10; //factor 10 for better drawing procedure
    			//Winkel auf Ebene
    			pkt.y = (float)(oldY>=0 ? Math.acos(oldX/Math.sqrt(Math.pow(oldX,2.0) + Math.pow(oldY,2.0))) : (2.0*Math.PI-Math.acos(oldX/Math.sqrt(Math.pow(oldX,2.0) + Math.pow(oldY,2.0)))));
    			//arc tangent ranges between -pi/2 and pi/2 radians 
    			pkt.z = (float)(Math.PI/2.0 - Math.atan(oldZ/Math.sqrt(Math.pow(oldX,2.0) + Math.pow(oldY,2.0))) );
    		}
    	}
    }
    
    
    
    /**
     * returns a copy of 'a' whose point coordinates are the weighted sum of the
     * corresponding points of 'a' and 'b'
     */
    public static SammonPunktmenge interpolateLinear(SammonPunktmenge a, SammonPunktmenge b, double interpolationWeightA, double interpolationWeightB){
    	SammonPunktmenge revan = new SammonPunktmenge(a);
    	for(int i=0;i<revan.getNumberOfPoints();i++){
	    	SammonPunkt one = revan.indexAt(i);
	    	SammonPunkt two = b.indexAt(i);
	    	
	    	one.x = (float)(interpolationWeightA*one.x + interpolationWeightB*two.x);
	    	one.y = (float)(interpolationWeightA*one.y + interpolationWeightB*two.y);
	    	one.z = (float)(interpolationWeightA*one.z + interpolationWeightB*two.z);
	    }
    	return revan;
    }
    
}
