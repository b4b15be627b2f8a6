/*
 * Simulates, with jbox2d, a ball joined to a fixed box by a distance joint of length 3. The
 * constructor starts a Handler loop that keeps stepping the world through PhysicsStepper. After
 * each step the ball and box centres are copied into ballX/ballY and pivotX/pivotY. getAngle
 * reports the ball's angle around the box, which the stepper checks to stop once the ball is at
 * rest. PhysicsStepper reads the world, bodies and timing fields directly.
 */
package com.weldator.iosapp.kulauncher;

import android.os.Handler;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.joints.DistanceJoint;
import org.jbox2d.dynamics.joints.DistanceJointDef;

public final class SpringPhysics
{
	/**
	 * Bound to the Looper of the constructing thread, so the constructor must run on a thread that
	 * has one, such as the main thread.
	 */
	Handler handler;
    final private int maxSteps = 100;
    World world;
    Body anchorBody;
    Body ballBody;
    DistanceJoint spring;
    float halfSize;//集集方块边的一半长度
    float halfHeight;//集集方块高度的一半
    float timeStep = 0.0F;
    int iterations = 10;
    float ballX = 160F;//刚体球的中心坐标
    float ballY = 100F;//刚体球的中心坐标
    float radius = 0.0F;//刚体球的半径
    float pivotX = 150F;//集集方块的中心坐标
    float pivotY = 180F;//集集方块的中心坐标
	private float damping = 3.0F;
    boolean autoSettle = true;//静止后停止模拟
    Runnable stepper = new PhysicsStepper(this);
    /**
     * Static, so each new instance overwrites the value shared by all instances.
     */
    static double gravity = 150.0D;//重力的大小
    private double angleOffset;

    public SpringPhysics(float fx, float fy, float boxSize, float boxHeight, float bodyRadius, double angle, float linearDamping, float gravityValue)
    {
        gravity = gravityValue;
        damping = linearDamping;
        // 世界中的重力加速度
        Vec2 worldGravity = new Vec2(0F, (float)gravity);

        // 虚拟世界，默认支持休眠
        world = new World(worldGravity);
        world.setAllowSleep(true);
        
        float f10 = boxSize / 2.0F;//集结方块边长的一半
        FixtureDef boundsDef = new FixtureDef();//集集约束对象
        PolygonShape boundsShape = new PolygonShape();
        boundsDef.density = 0.0F;
        boundsDef.restitution = 1.0F;//完全弹性碰撞

        boundsShape.setAsBox(f10, f10);//定义集结方块的大小
        boundsDef.shape = boundsShape;

		// BodyDef's type defaults to static, so the box stays in place and serves as the pivot.
		BodyDef anchorDef = new BodyDef();
        anchorDef.angularDamping = 9999F;
        anchorDef.position.set(fx, fy);
        
        pivotX = fx;
        pivotY = fy;
        halfSize = f10;//集集约束方块边长的1/2
        this.halfHeight = boxHeight / 2.0F;
        anchorBody = world.createBody(anchorDef);
        anchorBody.createFixture(boundsDef);
        /*
        创建球：
		1. 决定球的位置（b2BodyDef）；
        2. 创建定义球的物理属性和大小（b2CircleDef）；
        3. 创建 pBody，并加入到虚拟世界中。
         */
        double d1 = Math.PI * angle / 180D;
        //距离集结方块的中心3为半径构成的圆周上的点
        float f12 = (float)((double)fx + 3D * Math.sin(d1));//x坐标
        // The ball starts 3 units from the box centre, the same as the joint length: angle 90
        // gives (fx + 3, fy), and angle 0 gives (fx, fy + 3).
        float f13 = (float)((double)fy + 3D * Math.cos(d1));//y坐标

        FixtureDef circleDef = new FixtureDef();//圆形约束对象
        CircleShape circleShape = new CircleShape();
        circleDef.density = 7.0F;
        circleDef.friction = 0.2F;
        circleShape.m_radius = bodyRadius;
        circleDef.shape = circleShape;
        BodyDef bodyDef = new BodyDef();//刚体对象
        bodyDef.type = BodyType.DYNAMIC;
        bodyDef.position.set(f12, f13);
        // A very large angular damping keeps the ball from spinning.
        bodyDef.angularDamping = 9999F;//刚体角速度衰减值
        bodyDef.linearDamping = damping;
        
        ballX = f12;
        ballY = f13;
        radius = bodyRadius;
        ballBody = world.createBody(bodyDef);
        ballBody.createFixture(circleDef);
        
        DistanceJointDef distancejointdef = new DistanceJointDef();
        distancejointdef.bodyA = anchorBody;
        distancejointdef.bodyB = ballBody;
        // Lets the ball's circle collide with the box it is joined to.
        distancejointdef.collideConnected = true;
        distancejointdef.length = 3F;//关节连接两个刚体的位置距离，可修改
        distancejointdef.dampingRatio = 999999F;
        
        distancejointdef.localAnchorA.set(anchorBody.getLocalCenter());
        distancejointdef.localAnchorB.set(ballBody.getLocalCenter());
        spring = (DistanceJoint)world.createJoint(distancejointdef);
        spring.setDampingRatio(999999F);
        //计算时间间隔的单位是秒，刷新率设为60表示频率为每秒60次。
        timeStep = 1.0F / 60F;//60次每秒，开头定义是0
        iterations = 10;//每步的迭代次数
        
        handler = new Handler();
        // Queues the first PhysicsStepper run on this Handler with no delay.
        handler.postDelayed(stepper, 0);
    }
    /**
     * Ball angle around the box in degrees: 0 along +y, 90 along +x, 180 along -y. asin covers
     * -90..90, and negative y takes it from 180 (asin 45 there is 135). Java's % keeps the sign. A
     * ball on the box centre gives NaN.
     */
    public final double getAngle()
    {
        Vec2 vec2 = ballBody.getPosition();
        float f = vec2.x - pivotX;//相对中心点的x
        float f1 = vec2.y - pivotY;//相对中心点的y
        double d = Math.asin((double)f / Math.sqrt(f * f + f1 * f1));
        if(f1 < 0F)
            d = Math.PI - d;
        return ((d / Math.PI) * 180D - angleOffset) % 360D;
    }  
}
