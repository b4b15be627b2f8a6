/*
 * Advances the SpringPhysics world by one step per run, copies the ball and anchor positions into
 * the shared fields, and reposts itself on the spring's Handler until the ball settles.
 */
package com.weldator.iosapp.kulauncher;

import org.jbox2d.common.Vec2;

final class PhysicsStepper
    implements Runnable
{

    PhysicsStepper(SpringPhysics springphysics)
    {
        spring = springphysics;
    }

    @Override
    public final void run()
    {
    	// Clears any pending post of the stepper, so at most one stays queued.
    	spring.handler.removeCallbacks(spring.stepper);
    	spring.world.step(spring.timeStep, spring.iterations, spring.iterations);
    	Vec2 vec2 = spring.ballBody.getPosition();//刚体球当前坐标
    	Vec2 vec21 = spring.anchorBody.getPosition();//集结方块当前坐标

    	spring.ballX = vec2.x;
    	spring.ballY = vec2.y;
    	spring.pivotX = vec21.x;
    	spring.pivotY = vec21.y;

    	// Settling needs an angle and an angular speed both under 0.001. A NaN angle never passes,
    	// so stepping continues. After the single long step nothing is reposted, which ends the
    	// loop.
    	if(spring.autoSettle && Math.abs(spring.getAngle()) < 0.001F && 
    	       Math.abs((double)spring.ballBody.getAngularVelocity()) < 0.001F)
    	{
    	     spring.world.step(100F, spring.iterations, spring.iterations);
    	}
    	else
    	{
    	     // With a timeStep of 1/60 s the delay truncates to 16 ms.
    	     spring.handler.postDelayed(spring.stepper, (long)(spring.timeStep * 1000F));
    	}

    }

    final SpringPhysics spring;
}
